package boph.game;

/**
 * Yes to leaving through the exit of flag 12: the server is asked for the place behind it as for
 * a door (loadMap later puts the player back beside this exit when coming from map 13).
 */
public final class LeaveListener implements GameAction {
	public LeaveListener(TileMap map) {
	}

	public final void perform() {
		PacketSender.getInstance().handle(12, -1);
	}
}
