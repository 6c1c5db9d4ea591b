/*
 * A receiver that a Packet is handed to for processing.
 */
package boph.game;

public interface PacketHandler {
	void handlePacket(Packet packet);
}
