package boph.game;

/**
 * Shared animations: the eight-frame loading wheel shown while a map loads.
 */
public final class Animations {
	public static Sprite loading;

	static {
		ResourceLoader.open("/effect.av");
		loading = new Sprite(ResourceLoader.loadImage("loading"), 24, 24);
		ResourceLoader.close();
	}
}
