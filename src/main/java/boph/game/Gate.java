package boph.game;

import java.util.Vector;

/**
 * A gate between maps: its id for the server, the title of its menu, the object image drawn on
 * it, and its points (tile x, y; tag = the map the point stands on).
 */
public final class Gate {
	public int id;
	public String title;
	public int spriteType;
	public Vector points = new Vector();
}
