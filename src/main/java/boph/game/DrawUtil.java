package boph.game;

import boph.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Shared drawing of window frames and highlights.
 */
public final class DrawUtil {
	/** Bar, window, border, highlight and text colours. */
	public static int[] palette = { 0x2e8b57, 0xfff4d6, 0x8b5a2b, 0xffd27f, 0x000000 };

	/**
	 * A w by h window centred on the screen and moved by (x, y), with its title on a tab at least
	 * tabWidth wide.
	 */
	public static void drawFrame(Graphics g, String title, int x, int y, int w, int h, int tabWidth) {
		int left = (GameCanvas.width - w) / 2 + x;
		int top = (GameCanvas.height - h) / 2 + y;
		g.setColor(palette[1]);
		g.fillRect(left, top, w, h);
		g.setColor(palette[2]);
		g.drawRect(left, top, w - 1, h - 1);
		int tab = Math.max(tabWidth, Fonts.regular.stringWidth(title) + 10);
		g.fillRect(GameCanvas.centerX - tab / 2, top, tab, BaseScreen.headerHeight);
		Fonts.regular.drawString(g, title, GameCanvas.centerX, top + 2, 2);
	}

	public static void drawHighlight(Graphics g, int x, int y, int w, int h) {
		g.setColor(palette[3]);
		g.fillRect(x, y, w, h);
	}
}
