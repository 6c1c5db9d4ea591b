package boph.game;

/**
 * Shared animations: the eight-frame loading wheel shown while a map loads.
 */
public final class Animations {
	public static Sprite loading;

	static {
		loading = new Sprite(ResourceLoader.readImage("/effect.av", "loading"), 24, 24);
	}
}
