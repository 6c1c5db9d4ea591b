package boph.game;

/**
 * The player's own counters kept beside the player: fullness 100 or more refuses food.
 */
public final class Stats {
	public int fullness;
}
