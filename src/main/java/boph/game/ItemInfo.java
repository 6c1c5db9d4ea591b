package boph.game;

/**
 * An item of the shop catalog; id is what a purchase sends.
 */
public final class ItemInfo {
	public short id;
	public String name;
	public String description;
	public int[] prices = new int[1];
	public int type;
	public int typeNameIndex;
}
