package boph.game.main;

import boph.game.DrawUtil;
import boph.game.MenuItem;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of menu items popped up above the soft-key bar. Up and down move the focus, fire or the
 * left soft key runs the focused item, the right soft key closes the menu.
 */
public final class PopupMenu {
	public boolean visible;
	private Vector items;
	private int focus;
	private int x;
	private int bottom;
	private int rowHeight;
	private int width;

	/** Mode 0 opens at the left soft key, 1 at the right one, 2 in the middle. */
	public void show(Vector items, int mode) {
		int w = menuWidth(items);
		show(items, mode == 0 ? GameCanvas.menuX : mode == 1 ? GameCanvas.width - w - GameCanvas.menuX : (GameCanvas.width - w) / 2, GameCanvas.height - 24, 24);
	}

	/** Opens with its left edge at x and its bottom edge at y, one row of rowHeight per item. */
	public void show(Vector items, int x, int y, int rowHeight) {
		this.items = items;
		this.x = x;
		this.bottom = y;
		this.rowHeight = rowHeight;
		this.width = menuWidth(items);
		focus = 0;
		visible = items.size() > 0;
	}

	private static int menuWidth(Vector items) {
		int w = 60;
		for (int i = 0; i < items.size(); i++) {
			w = Math.max(w, boph.game.Fonts.regular.stringWidth(((MenuItem) items.elementAt(i)).text) + 30);
		}
		return Math.min(w, GameCanvas.width - 4);
	}

	public void handleKeys() {
		int n = items.size();
		if (GameCanvas.keys[2]) {
			focus = (focus + n - 1) % n;
		} else if (GameCanvas.keys[8]) {
			focus = (focus + 1) % n;
		} else if (GameCanvas.keys[13]) {
			visible = false;
		} else if (GameCanvas.keys[5] || GameCanvas.keys[12]) {
			visible = false;
			((MenuItem) items.elementAt(focus)).action.perform();
		}
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// Only as many rows as fit above the bottom edge show, scrolled to keep the focus in view.
		int rows = Math.min(items.size(), bottom / rowHeight);
		int first = Math.max(0, focus - rows + 1);
		int top = bottom - rows * rowHeight;
		g.setColor(DrawUtil.palette[1]);
		g.fillRect(x, top, width, rows * rowHeight);
		g.setColor(DrawUtil.palette[2]);
		g.drawRect(x, top, width - 1, rows * rowHeight - 1);
		for (int i = 0; i < rows; i++) {
			MenuItem item = (MenuItem) items.elementAt(first + i);
			item.update();
			if (first + i == focus) {
				DrawUtil.drawHighlight(g, x + 2, top + i * rowHeight + 1, width - 4, rowHeight - 2);
			}
			item.paint(g, x + width / 2, top + i * rowHeight + 2);
		}
	}
}
