package boph.game;

import boph.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A thing standing on the map. Kinds 0 and up are the building and decor images of
 * TileMap.objectImages, drawn from their bottom-left corner; the negative kinds are farm art drawn
 * centred: -2 the cut effect, -3 the buy-land marker, -4/-5 the cow and pig troughs, -6 the dog
 * bowl, -7 the milk bucket, -8 the egg nest.
 */
public class MapObject extends Actor {
	public int kind;
	protected int width;

	public MapObject(int kind, int x, int y, int width) {
		super(x, y);
		this.kind = kind;
		this.width = width;
	}

	public void paint(Graphics g) {
		// off-screen objects are skipped
		if (x + width < Camera.x || x - width > Camera.x + GameCanvas.width) {
			return;
		}
		switch (kind) {
			case -2:
				HudController.cutSprite.draw(HudController.actionFrame, x, y, 0, 3, g);
				break;
			case -3:
				g.drawImage(HudController.buyLandImage, x, y, 3);
				break;
			case -4:
			case -5:
				HudController.troughSprite.draw(0, x, y, 0, 3, g);
				break;
			case -6:
				HudController.dogBowlSprite.draw(0, x, y, 0, 3, g);
				break;
			case -7:
				HudController.milkBucketSprite.draw(0, x, y, 0, 3, g);
				break;
			case -8:
				g.drawImage(HudController.productImages[1], x, y, 3);
				break;
			default:
				g.drawImage(TileMap.objectImages[kind], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
