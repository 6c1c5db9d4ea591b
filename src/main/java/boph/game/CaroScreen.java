package boph.game;

/**
 * The Caro board (game 1). Its play packets are not in the code: it shows the seats.
 */
public final class CaroScreen extends RoomManager {
	public static CaroScreen instance;
}
