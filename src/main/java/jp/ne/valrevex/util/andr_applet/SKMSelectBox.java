package jp.ne.valrevex.util.andr_applet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Wraps a Swing combo box of strings as an SKM UI element.
 */
public class SKMSelectBox extends SKMUI {
  /**
   * Applied only to boxes created after it is set; existing boxes keep their font.
   */
  private static SKMFont sDefaultFont;
  
  private JComboBox<String> mComboBox;
  private SelectCallback mCallback;
  
  /**
   * static set font for all objects
   * 
   * @param font
   */
  public static void setDefaultFont(SKMFont font) {
    sDefaultFont = font;
  }

  
  /**
   * 
   */
  public SKMSelectBox() {
    mComboBox = new JComboBox<String>();
    initCommon();
  }

  /**
   * 
   * @param items
   */
  public SKMSelectBox(String[] items) {
    mComboBox = new JComboBox<String>(items);
    initCommon();
  }
  
  /**
   * 
   * @param array
   */
  public SKMSelectBox(SKMArray<String> array) {
    String[] items = new String[array.size()];
    // Copies the array into a plain array because the combo box constructor takes one.
    for (int i = array.size() - 1; 0 <= i; i--) {
      items[i] = array.get(i);
    }
    mComboBox = new JComboBox<String>(items);
    initCommon();
  }
  
  private final void initCommon() {
    // Starts off-screen at (-100, -100) until positioned.
    setXY(-100, -100);
    if (sDefaultFont != null) {
      mComboBox.setFont(sDefaultFont.getFont());
    }

    mComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent ie) {
        // Item listeners also fire for deselection; only the SELECTED event is passed on, so each
        // change reaches the callback once.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
          if (mCallback != null) {
            mCallback.selected((String) mComboBox.getSelectedItem(), mComboBox.getSelectedIndex());
          }
        }
      }
    });
    setImpl(mComboBox);
  }
  
  /**
   * add an item to combo box
   * @param item
   */
  public void addItem(String item) {
    // Adding the first item to an empty box selects it, which fires the callback.
    mComboBox.addItem(item);
  }
  
  public void removeItem(String item) {
    mComboBox.removeItem(item);
  }
  
  public void removeAllItems() {
    mComboBox.removeAllItems();
  }
  
  /**
   * get selected index
   * @return
   */
  public int getSelectedIndex() {
    return mComboBox.getSelectedIndex();
  }


  /**
   * get selected String
   * @return
   */
  public String getSelectedItem() {
    return (String) mComboBox.getSelectedItem();
  }
  
  /**
   * select an item
   * @param index
   */
  public void select(int index) {
    mComboBox.setSelectedIndex(index);
  }

  /**
   * select an item
   * @param item
   */
  public void selectItem(String item) {
    mComboBox.setSelectedItem(item);
  }
  
  /**
   * set callback (when select an item, calledback)
   * @param callback
   */
  public void setCallback(SelectCallback callback) {
    mCallback = callback;
  }
  
  public void setFont(SKMFont font) {
    mComboBox.setFont(font.getFont());
  }
}
