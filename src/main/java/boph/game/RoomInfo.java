package boph.game;

/**
 * A room of the chosen game as packet 6 lists it: its players and how full it is (0 vắng, 1 đông,
 * 2 đầy).
 */
public final class RoomInfo {
	public byte id;
	public byte count;
	public byte status;
}
