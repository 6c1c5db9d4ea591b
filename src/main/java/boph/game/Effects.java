package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The lamps lit along the top of the map at night, one after another: queue holds the lamps
 * still dark, active the lit ones, each drawn as the "den" glow behind the tiles and a flickering
 * flame in front.
 */
public final class Effects {
	public static Effects instance;
	public static Vector queue = new Vector();
	public static Vector active = new Vector();
	private int frame;

	public static Effects getInstance() {
		if (instance == null) {
			instance = new Effects();
		}
		return instance;
	}

	/** A lamp every eight tiles, just above the first row. */
	public static void start() {
		queue.removeAllElements();
		for (int col = 3; col < TileMap.mapWidth; col += 8) {
			queue.addElement(new Point(col * TileMap.tileSize + 12, -8));
		}
	}

	public final void update() {
		++frame;
		if (frame % 4 == 0 && queue.size() > 0) {
			active.addElement(queue.elementAt(0));
			queue.removeElementAt(0);
		}
	}

	public static void paintBack(Graphics g) {
		for (int i = 0; i < active.size(); i++) {
			Point lamp = (Point) active.elementAt(i);
			g.drawImage(TileMap.effectImage, lamp.x, lamp.y, 3);
		}
	}

	public static void paintFront(Graphics g) {
		g.setColor(0xfff2a0);
		for (int i = 0; i < active.size(); i++) {
			Point lamp = (Point) active.elementAt(i);
			int size = 2 + (instance.frame + i) % 3 / 2;
			g.fillRect(lamp.x - size / 2, lamp.y - size / 2, size, size);
		}
	}
}
