package boph.game;

import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Images built from the archives and the avatar catalogs: the clouds of the sky, and the player's
 * avatar and those of other players, cut from the big image of the main part's first frame.
 */
public final class Images {
	public static Image[] clouds;
	private static Images instance;

	static {
		clouds = new Image[] { ResourceLoader.readImage("/bg.av", "cloud") };
	}

	public static Images getInstance() {
		if (instance == null) {
			instance = new Images();
		}
		return instance;
	}

	/** Runs once every catalog is loaded and every big image decoded. */
	public void reload() {
		GameMidlet.player.sprite = avatar(Zones.selectedParts);
	}

	/** The avatar of the parts worn: the region of the main part's first frame. */
	public Sprite avatar(Vector worn) {
		ImageData region = Zones.imageData[Zones.findMainPart(worn, 0).frameImages[0]];
		Image big = Zones.findImage(region.bigImageId).image;
		return new Sprite(Image.createImage(big, region.x, region.y, region.width, region.height, 0), region.width, region.height);
	}
}
