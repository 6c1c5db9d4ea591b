package boph.game;

import boph.game.main.GameCanvas;

/**
 * Closes the dialog or popup menu it was chosen from.
 */
public final class CloseListener implements GameAction {
	public CloseListener(TileMap map) {
	}

	public final void perform() {
		GameCanvas.closePopup();
	}
}
