package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The night lights: one "den" light for each hazard spot of the map (tile 118). One after another
 * each comes in from its start beside the screen and glides to its spot, where it stays: queue
 * holds the lights not yet sent, active those on their way or arrived. A light's tag is the index
 * of its spot.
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

	public static void start() {
		queue.removeAllElements();
		for (int i = 0; i < TileMap.hazardPoints.size(); i++) {
			Point from = (Point) TileMap.hazardStarts.elementAt(i);
			queue.addElement(new Point(from.x, from.y, i));
		}
	}

	public final void update() {
		++frame;
		if (frame % 8 == 0 && queue.size() > 0) {
			active.addElement(queue.elementAt(0));
			queue.removeElementAt(0);
		}
		for (int i = 0; i < active.size(); i++) {
			Point light = (Point) active.elementAt(i);
			Point spot = (Point) TileMap.hazardPoints.elementAt(light.tag);
			light.x += Math.max(-4, Math.min(4, spot.x - light.x));
			light.y += Math.max(-4, Math.min(4, spot.y - light.y));
		}
	}

	public static void paintBack(Graphics g) {
		for (int i = 0; i < active.size(); i++) {
			Point light = (Point) active.elementAt(i);
			g.drawImage(TileMap.effectImage, light.x, light.y, 3);
		}
	}

	public static void paintFront(Graphics g) {
		g.setColor(0xfff2a0);
		for (int i = 0; i < active.size(); i++) {
			Point light = (Point) active.elementAt(i);
			int size = 2 + (instance.frame + i) % 3 / 2;
			g.fillRect(light.x - size / 2, light.y - size / 2, size, size);
		}
	}
}
