/*
 * Two static bitmap fonts, a medium one and a small one, built once when the class loads.
 */
package boph.game;

import javax.microedition.lcdui.Font;

public final class Fonts {
	public static BitmapFont regular = new BitmapFont(Font.SIZE_MEDIUM, 0x000000);
	public static BitmapFont small = new BitmapFont(Font.SIZE_SMALL, 0x303030);
}
