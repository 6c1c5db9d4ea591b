package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

/**
 * The top-left corner of the view in world pixels. It keeps the player in the middle of the
 * screen without leaving the map sideways or below; above the map the background shows.
 */
public final class Camera {
	public static int x;
	public static int y;
	private static Camera instance;

	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	public final void update() {
		x = Math.max(0, Math.min(GameMidlet.player.x - GameCanvas.centerX, TileMap.mapWidth * TileMap.tileSize - GameCanvas.width));
		y = Math.min(GameMidlet.player.y - GameCanvas.centerY, TileMap.mapHeight * TileMap.tileSize - GameCanvas.height);
	}

	/** Puts the view on the player of the map just loaded. */
	public static void reset(int mapId) {
		getInstance().update();
	}
}
