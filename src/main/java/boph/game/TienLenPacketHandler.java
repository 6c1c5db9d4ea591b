package boph.game;

/**
 * The play packets of Tiến lên: none is named in the code, so they go where Caro's go.
 */
public final class TienLenPacketHandler {
	public static PacketHandler instance = BoardGamePacketHandler.instance;
}
