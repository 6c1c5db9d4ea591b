package boph.game;

/**
 * A map type of the catalog: its image and size.
 */
public final class MapType {
	public int id;
	public int imageId;
	public int type;
	public int width;
	public int height;
}
