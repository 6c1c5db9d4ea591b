package boph.game;

/**
 * An avatar part. A part with baseIndex -1 carries its own name, kind and 15 frames (each a
 * region id of Zones.imageData and an offset); any other part takes them from parts[baseIndex].
 */
public final class AvatarPart {
	public short id;
	public int[] prices = new int[2];
	public int baseIndex;
	public int order;
	public String name;
	public int category;
	public int type;
	public int layer;
	public int level;
	public int typeNameIndex;
	public short[] frameImages;
	public byte[] frameDx;
	public byte[] frameDy;
}
