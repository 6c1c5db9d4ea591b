package boph.game;

/**
 * A board of a room as packet 7 lists it.
 */
public final class BoardInfo {
	public byte id;
	public byte playerCount;
	public byte maxPlayers;
	public boolean locked;
	public boolean playing;
	public int bet;
	public String betText;
}
