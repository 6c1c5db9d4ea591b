package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * The keeper standing at the shop: image kind of TileMap.objectImages holds two frames side by
 * side, shown in turn.
 */
public final class Enemy extends MapObject {
	private Sprite sprite;

	public Enemy(int kind, int x, int y) {
		super(kind, x, y, TileMap.objectImages[kind].getWidth() / 2);
		sprite = new Sprite(TileMap.objectImages[kind], width, TileMap.objectImages[kind].getHeight());
	}

	public void paint(Graphics g) {
		sprite.draw(frame / 5, x, y, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
	}
}
