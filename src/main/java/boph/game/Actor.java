package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * Anything drawn in the world at a pixel position; the world draws actors in y order.
 */
public class Actor {
	public int x;
	public int y;
	protected int frame;

	public Actor() {
	}

	public Actor(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Advances the animation frame; subclasses add their own logic. */
	public void update() {
		frame++;
	}

	/** Draws the shadow under the actor's feet. */
	public void paint(Graphics g) {
		g.setColor(0x404040);
		g.fillArc(x - 8, y - 3, 16, 6, 0, 360);
	}
}
