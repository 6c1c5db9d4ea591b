package boph.game;

import java.util.Vector;

/**
 * A kind of object placed on a map; slots holds the Points (tile offsets) it covers.
 */
public final class MapItemType {
	public int id;
	public String name;
	public String description;
	public int imageId;
	public int iconId;
	public int width;
	public int height;
	public int price;
	public int currency;
	public Vector slots;
}
