package boph.game;

/**
 * "Tiếp": the next unit in range becomes the target.
 */
public final class ContinueListener implements GameAction {
	public ContinueListener(TileMap map) {
	}

	public final void perform() {
		TileMap.cycleTarget();
	}
}
