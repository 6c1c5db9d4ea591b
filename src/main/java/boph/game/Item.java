package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * Either an item a player wears (Item(id)), or a grain of feed thrown on the farm
 * (Item(x, y, w, h)) that falls until groundY.
 */
public class Item extends Effect {
	public short id;
	public int vx;
	public int vy;
	public int groundY;
	private int width;
	private int height;

	public Item(short id) {
		super(0, 0);
		this.id = id;
	}

	public Item(int x, int y, int width, int height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}

	public void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}
}
