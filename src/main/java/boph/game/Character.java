package boph.game;

import boph.game.main.GameCanvas;

/**
 * A unit that walks on the map: the player, animals and other people. It walks toward its
 * target one step a frame; state is 0 when standing, 1 while walking and -1 while busy.
 */
public class Character extends Actor {
	public static final byte LEFT = 1;
	public int id;
	public byte state;
	public int targetX;
	public int targetY;
	public byte direction;
	protected int speed = 3;
	private int lastX;
	private int lastY;

	public Character() {
	}

	public Character(int x, int y) {
		super(x, y);
		targetX = x;
		targetY = y;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/** Each press of 2, 4, 6 or 8 sets the target one tile that way. */
	public void handleKeys() {
		if (state != 0) {
			return;
		}
		int dx = GameCanvas.keys[4] ? -1 : GameCanvas.keys[6] ? 1 : 0;
		int dy = GameCanvas.keys[2] ? -1 : GameCanvas.keys[8] ? 1 : 0;
		if (dx != 0) {
			direction = dx < 0 ? LEFT : 0;
		}
		if (dx != 0 || dy != 0) {
			int nextX = x + dx * TileMap.tileSize;
			int nextY = y + dy * TileMap.tileSize;
			// Walking into a tile that can't be walked on activates it, as a door or a station.
			if (TileMap.isWalkable(nextX, nextY)) {
				targetX = nextX;
				targetY = nextY;
			} else {
				GameCanvas.tileMap.handleTap(nextX, nextY);
			}
		}
	}

	public void update() {
		super.update();
		// A position set from outside (a map load) drops the old target.
		if (x != lastX || y != lastY) {
			targetX = x;
			targetY = y;
		}
		if (state != -1) {
			state = (byte) (x == targetX && y == targetY ? 0 : 1);
			x += Math.max(-speed, Math.min(speed, targetX - x));
			y += Math.max(-speed, Math.min(speed, targetY - y));
		}
		lastX = x;
		lastY = y;
	}
}
