package boph.game;

/**
 * Yes to leaving through the exit of flag 9: the server is asked for the place behind it as for a
 * door (loadMap later puts the player back beside this exit when coming from map 10).
 */
public final class ExitListener implements GameAction {
	public ExitListener(TileMap map) {
	}

	public final void perform() {
		PacketSender.getInstance().handle(9, -1);
	}
}
