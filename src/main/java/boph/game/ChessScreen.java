package boph.game;

/**
 * The Cờ tướng board (game 5): it shows the seats.
 */
public final class ChessScreen extends RoomManager {
	private static ChessScreen instance;

	public static ChessScreen getInstance() {
		if (instance == null) {
			instance = new ChessScreen();
		}
		return instance;
	}
}
