package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * A word over a door or a building: "vao" (enter) or "thoat" (exit).
 */
public final class Sign extends MapObject {
	private String text;

	public Sign(String text, int x, int y) {
		super(-1, x, y, Fonts.small.stringWidth(text));
		this.text = text;
	}

	public void paint(Graphics g) {
		Fonts.small.drawString(g, text, x, y - Fonts.small.getHeight(), 2);
	}
}
