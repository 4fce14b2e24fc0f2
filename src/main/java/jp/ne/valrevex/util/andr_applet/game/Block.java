package jp.ne.valrevex.util.andr_applet.game;

/**
 * マップのブロック（キャラクタの移動を止める）
 * GameMapBase の mBlocks に入れて使う
 */
public class Block extends GameCharacter
{
	/** 一番小さいブロックの大きさ（画面端からの余白に使う） */
	protected static int sMinSize = 16;

	/**
	 * Width and height are stored as given, and no minimum is enforced against sMinSize.
	 */
	public Block(double x, double y, int sizeW, int sizeH)
	{
		super(x, y, MASK_TYPE_BLOCK);
		mSizeW = sizeW;
		mSizeH = sizeH;
	}

	/**
	 * Shared by every block. Because the field is protected static, a subclass that changes it
	 * changes it for all blocks.
	 */
	public static int getMinSize()
	{
		return sMinSize;
	}

	/**
	 * キャラクタがぶつかったときの処理（サブクラスで実装）
	 * @param gc ぶつかったキャラクタ
	 */
	public void hit(GameCharacter gc)
	{
	}
}
