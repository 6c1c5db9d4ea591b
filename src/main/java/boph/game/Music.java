package boph.game;

/**
 * The background tune that is playing, if any.
 */
public final class Music {
	public static Music current;

	public void stop() {
		if (current == this) {
			current = null;
		}
	}
}
