package boph.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of one size, numbered left to right, then top to bottom.
 */
public class Sprite {
	public Image image;
	public int frameWidth;
	public int frameHeight;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public int frameCount() {
		return (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
	}

	public void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
		int columns = image.getWidth() / frameWidth;
		frame %= frameCount();
		g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
	}
}
