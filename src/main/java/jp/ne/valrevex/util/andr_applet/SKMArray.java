/*
 * Wraps a synchronized ArrayList with JavaScript-style helpers. Each single call locks the list,
 * but the multi-step helpers do not hold the lock across their steps.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JavaScript の Array メソッド的な関数を集めたクラス。
 */
public class SKMArray<T> {
	/*** メンバ変数 ***/
	// 内部で保持する配列
	private List<T> mArray;

	/*** メソッド ***/
	// 配列の末尾に要素を追加する
	public void add(T obj) { mArray.add(obj); }
	
  // 指定した位置に要素を追加
	public void add(int index, T obj) { mArray.add(index, obj); }

  // 配列から要素を取得する
  public T get(int index) {
  	try {
  		// An index out of range gives null instead of an exception. A stored null element gives
  		// the same result.
  		return mArray.get(index);
  	}catch(Exception e) {
  		return null;
  	}
  }

  // 配列の要素数を取得する
	public int size() { return mArray.size(); }

  // 配列の要素を削除する (引数は削除する要素位置)
  public T removeAt(int index) { return mArray.remove(index); }
  
  // 配列の要素を削除する (引数は削除する要素)　※　削除できれば引数を返す
	public T remove(T obj) {
		// Only the first element equal to obj is removed.
		if(mArray.remove(obj)) {
			return obj;
		}else {
			// Returns null when nothing matched, so the result cannot tell a missing element apart
			// from a removed null.
			return null;
		}
	}
	
  // 引数の開始位置から引数の要素数分削除する
	public void splice(int index, int n) { for(int i=0; i < n; i++) { mArray.remove(index); } }
  
  public int indexOf(T obj) { return mArray.indexOf(obj); }
  
  public boolean contains(T obj) { return mArray.contains(obj); }

  // 要素をクリアする
  public void clear() { mArray.clear(); }
	
	/*** コンストラクタ ***/
	public SKMArray() { mArray = Collections.synchronizedList(new ArrayList<T>()); }	
}
