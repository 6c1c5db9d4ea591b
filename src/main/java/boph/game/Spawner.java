package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * A map item standing on a map. Packet -41 brings them in tile coordinates with the map item type
 * (type), direction and speed; Zones gives them their map and template, and loadMap places a copy
 * in pixels, its template's slots blocking the tiles under it.
 */
public final class Spawner extends MapObject {
	public int mapId;
	public int templateId;
	public byte type;
	public byte direction;
	public byte speed;

	public Spawner() {
		super(0, 0, 0, 0);
	}

	public Spawner(int mapId, int x, int y, int kind, int templateId) {
		super(kind, x, y, 0);
		this.mapId = mapId;
		this.templateId = templateId;
	}

	/** Draws the template's catalog image over its tiles; the catalog images may come after the map. */
	public void paint(Graphics g) {
		AvatarImage image = Zones.findImage(Zones.findMapItemType(templateId).imageId);
		if (image.image != null) {
			g.drawImage(image.image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
