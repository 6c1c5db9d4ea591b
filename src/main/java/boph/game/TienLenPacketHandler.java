package boph.game;

/**
 * The play packets of Tiến lên: they go where Caro's go.
 */
public final class TienLenPacketHandler {
	public static PacketHandler instance = BoardGamePacketHandler.instance;
}
