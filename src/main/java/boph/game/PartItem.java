package boph.game;

/**
 * A part a player wears or owns, by its index in Zones.parts.
 */
public final class PartItem {
	public int partIndex;

	public PartItem(int partIndex) {
		this.partIndex = partIndex;
	}
}
