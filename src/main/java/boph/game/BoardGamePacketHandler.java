package boph.game;

/**
 * The play packets of Caro and Cờ tướng: each is logged and dropped, like the default branch of
 * the other handlers.
 */
public final class BoardGamePacketHandler implements PacketHandler {
	public static BoardGamePacketHandler instance = new BoardGamePacketHandler();

	@Override
	public final void handlePacket(Packet packet) {
		MathUtil.log(new StringBuffer("no handler for packet ").append(packet.type).toString());
	}
}
