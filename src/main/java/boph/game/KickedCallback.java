package boph.game;

/**
 * OK on "Bạn bị kick bởi chủ bàn": back to the boards of the room.
 */
final class KickedCallback implements GameAction {
	KickedCallback(RoomPacketHandler handler) {
	}

	public final void perform() {
		PacketSender.getInstance().sendRoomId(RoomManager.roomId);
	}
}
