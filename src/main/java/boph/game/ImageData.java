package boph.game;

/**
 * A region of a big image: the rectangle x, y, width, height inside image bigImageId.
 */
public final class ImageData {
	public short id;
	public int bigImageId;
	public int x;
	public int y;
	public int width;
	public int height;
}
