package boph.game;

import boph.game.main.GameCanvas;

/**
 * "OK" in a gate's menu: the server moves the player through the gate (reply -24).
 */
public final class GateListener implements GameAction {
	private Gate gate;

	public GateListener(TileMap map, Gate gate) {
		this.gate = gate;
	}

	public final void perform() {
		GameCanvas.showWaiting();
		PacketSender.getInstance().requestGate(gate.id);
	}
}
