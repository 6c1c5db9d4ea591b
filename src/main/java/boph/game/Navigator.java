package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

/**
 * Travel between places. navigateTo asks the server where the entrance the unit stands at leads;
 * moveTo is the server's answer to it, to a door and to a gate (packet -24).
 */
public final class Navigator {
	private static Navigator instance;
	private static boolean farmLoaded;

	public static Navigator getInstance() {
		if (instance == null) {
			instance = new Navigator();
		}
		return instance;
	}

	public final void navigateTo(Character who) {
		PacketSender.getInstance().navigate(who.id, who.x, who.y);
	}

	/**
	 * targetId -1: nothing there. Otherwise the player goes to map zoneId and stands at
	 * mapPosition (x << 16 | y in pixels), or, when it is -1, where loadMap puts a player who
	 * comes from the map left.
	 */
	public final void moveTo(short targetId, int mapPosition, byte zoneId) {
		GameCanvas.hideWaiting();
		if (targetId == -1) {
			return;
		}
		GameCanvas.tileMap.loadMap(zoneId);
		if (mapPosition != -1) {
			GameMidlet.player.x = mapPosition >> 16;
			GameMidlet.player.y = mapPosition & 0xffff;
		}
		if (zoneId == 14 || zoneId == 15) {
			GameMidlet.gameMode = 10;
			if (!farmLoaded) {
				HudController.loadResources();
				farmLoaded = true;
			}
			HudController.getInstance().onEnter();
		} else {
			GameMidlet.gameMode = 0;
			GameCanvas.mainScreen.onEnter();
		}
	}
}
