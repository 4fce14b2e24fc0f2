package jp.ne.valrevex.util.andr_applet;

/**
 * 購入の復元を行うもの (NameSettingPage.setRestorer の引数の型)
 */
public interface Restorer {
}
