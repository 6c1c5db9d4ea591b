package boph.game;

/**
 * The Caro board (game 1): it shows the seats.
 */
public final class CaroScreen extends RoomManager {
	public static CaroScreen instance;
}
