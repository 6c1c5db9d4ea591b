package boph.game;

import boph.game.main.GameCanvas;

/**
 * The Tiến lên board (game 3): it shows the seats.
 */
public final class TienLenScreen extends RoomManager {
	private static TienLenScreen instance;

	public static TienLenScreen getInstance() {
		if (instance == null) {
			instance = new TienLenScreen();
		}
		return instance;
	}

	/** The waiting dialog while a board's answer is due. */
	public static void setWaiting(boolean waiting) {
		if (waiting) {
			GameCanvas.showWaiting();
		} else {
			GameCanvas.hideWaiting();
		}
	}
}
