package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * A short-lived text or icon that rises and fades out, such as "+20" over a plot. In the world
 * when world is true, otherwise in screen coordinates.
 */
public class Effect extends Actor {
	public String text;
	public Sprite icon;
	public Point iconOffset;
	public int color = 0xffff00;
	public boolean world;
	public int ticks = 20;

	public Effect(int x, int y) {
		super(x, y);
	}

	public Effect(String text, int x, int y, int color, boolean world) {
		super(x, y);
		this.text = text;
		this.world = world;
		if (color != -1) {
			this.color = color;
		}
	}

	public void update() {
		super.update();
		y--;
		ticks--;
	}

	public boolean finished() {
		return ticks <= 0;
	}

	public void paint(Graphics g) {
		int textX = x;
		if (icon != null) {
			icon.draw(0, x - iconOffset.x, y - iconOffset.y, 0, Graphics.TOP | Graphics.RIGHT, g);
			textX += 2;
		}
		if (text != null) {
			g.setColor(color);
			g.drawString(text, textX, y, Graphics.TOP | (icon != null ? Graphics.LEFT : Graphics.HCENTER));
		}
	}
}
