package boph.game;

import javax.microedition.lcdui.Image;

/**
 * One big image of the avatar catalog: its id and version, the image it overlays (-1 none), the
 * encoded bytes and, once Zones.refreshImages has run, the decoded image.
 */
public final class AvatarImage {
	public int id;
	public int version;
	public int baseId = -1;
	public byte[] data;
	public Image image;
}
