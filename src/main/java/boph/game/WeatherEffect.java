package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * The beam at the map's way in and out (marker 143, origin = its column at the map's bottom
 * edge): state 1 on arrival, the beam shrinks down into the ground; state -1 when the spot is
 * used, it grows up from the ground. It stops when done.
 */
public final class WeatherEffect {
	public static boolean active;
	public static Point origin;
	private byte state;
	private int height;

	public final void setState(byte state) {
		this.state = state;
		height = state == 1 ? origin.y : 0;
		active = true;
	}

	public final void update() {
		height -= state * 8;
		if (height <= 0 || height >= origin.y) {
			active = false;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0xfff8c0);
		g.fillRect(origin.x - 6, origin.y - height, 12, height);
	}
}
