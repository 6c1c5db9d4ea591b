package boph.game;

/**
 * A cell of the map in tiles. In packet -14 also a walk: the steps of path (phone digits 2, 4, 6,
 * 8, one tile each) and the unit that takes them (target, -1 the player).
 */
public final class MapCell {
	public int x;
	public int y;
	public byte[] path;
	public int target;
}
