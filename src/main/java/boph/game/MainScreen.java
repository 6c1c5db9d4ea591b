package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * The world screen: the map of GameCanvas.tileMap, the player walking on it with the keys, the
 * fire key on the tile under the player or the one the last step pointed at, and "Tiếp" while a
 * unit is the target.
 */
public final class MainScreen extends BaseScreen {
	private int stepX = 1;
	private int stepY;

	/** The world is left for a game board: the player stops and the target is dropped. */
	public static void reset() {
		GameMidlet.player.targetX = GameMidlet.player.x;
		GameMidlet.player.targetY = GameMidlet.player.y;
		TileMap.selectedTarget = null;
		Skills.targetMonster = null;
	}

	public void paint(Graphics g) {
		GameCanvas.tileMap.render(g);
		GameCanvas.tileMap.renderWorld(g);
		GameCanvas.tileMap.renderFade(g);
		super.paint(g);
	}

	public void handleKeys() {
		boolean[] keys = GameCanvas.keys;
		if (keys[2] || keys[4] || keys[6] || keys[8]) {
			stepX = keys[4] ? -1 : keys[6] ? 1 : 0;
			stepY = keys[2] ? -1 : keys[8] ? 1 : 0;
		}
		Monster player = GameMidlet.player;
		player.handleKeys();
		if (keys[5] && !GameCanvas.tileMap.handleTap(player.x, player.y)) {
			GameCanvas.tileMap.handleTap(player.x + stepX * TileMap.tileSize, player.y + stepY * TileMap.tileSize);
		}
		super.handleKeys();
	}

	public void update() {
		GameCanvas.tileMap.update();
		rightButton = TileMap.selectedTarget != null ? TileMap.nextTargetButton : null;
		super.update();
	}
}
