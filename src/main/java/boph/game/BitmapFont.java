package boph.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font in one colour. Align 0 draws left of x, 1 right of x and 2 centred on x.
 */
public final class BitmapFont {
	private final Font font;
	private final int color;

	public BitmapFont(int size, int color) {
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		this.color = color;
	}

	public void drawString(Graphics g, String s, int x, int y, int align) {
		g.setColor(color);
		g.setFont(font);
		g.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public int getHeight() {
		return font.getHeight();
	}
}
