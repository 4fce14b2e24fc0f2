package jp.ne.valrevex.util.andr_applet;

import java.awt.Font;

/**
 * Android用ClassFont
 *
 */
public class SKMFont
{
	/**
	 * These are ids, not AWT names; getNameString maps them to logical font names, and they are
	 * public and not final.
	 */
	public static int Serif = 0;
	public static int SansSerif = 1;
	public static int Monospaced = 2;
	public static int SERIF = Serif;
	
	/**
	 * The values equal the java.awt.Font PLAIN, BOLD and ITALIC constants, so they pass straight
	 * to the Font constructor.
	 */
	public static int PLAIN = 0;
	public static int BOLD = 1;
	public static int ITALIC = 2;
	
	private Font mFont;
	
	/**
	 * コンストラクタ
	 * @param name 名前
	 * @param style スタイル
	 * @param size サイズ
	 */
	public SKMFont(int name, int style, int size)
	{
		mFont = new Font(getNameString(name), style, size);
	}
	
	/**
	 * コンストラクタ (Serif)
	 * @param style スタイル
	 * @param size サイズ
	 */
	public SKMFont(int style, int size)
	{
		this(Serif, style, size);
	}

	/**
	 * コンストラクタ (Serif, PLAIN)
	 * @param size サイズ
	 */
	public SKMFont(int size)
	{
		this(PLAIN, size);
	}

	/**
	 * コンストラクタ
	 * @param f Font object
	 */
	public SKMFont(Font f)
	{
		mFont = f;
	}
	
	/**
	 * Any name other than the three logical ones maps back to Serif.
	 */
	public int getFontName()
	{
		String name = mFont.getName();
		if (name.equals("Serif"))
		{
			return Serif;
		}
		if (name.equals("SansSerif"))
		{
			return SansSerif;
		}
		if (name.equals("Monospaced"))
		{
			return Monospaced;
		}
		return Serif;
	}

	public int getStyle()
	{
		return mFont.getStyle();
	}

	public int getSize()
	{
		return mFont.getSize();
	}

	public Font getFont()
	{
		return mFont;
	}
	
	private final String getNameString(int name)
	{
		if (name == Serif)
		{
			return "Serif";
		}
		if (name == SansSerif)
		{
			return "SansSerif";
		}
		if (name == Monospaced)
		{
			return "Monospaced";
		}
		// An unknown id yields null, which the Font constructor accepts.
		return null;
	}
}
