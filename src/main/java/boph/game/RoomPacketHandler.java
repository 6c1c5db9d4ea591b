/*
 * Handles room and board packets shared by every game and routes all other types to the handler of
 * the game selected last. Type 61 selects the game: it sets the seat count, list layout, game
 * name, the static room screen and the fallback handler, then requests the room list. Room and
 * board lists fill the list screens, while board entry, joins, leaves, kicks, ready flags, chat
 * and money changes update RoomManager and the local player's money. Any other type is passed to
 * fallback, so a game-selection packet has to arrive first. Exceptions are caught and printed.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

public final class RoomPacketHandler implements PacketHandler {
	public static RoomPacketHandler instance = new RoomPacketHandler();

	/**
	 * Null until a type-61 packet selects a game, then the handler for that game.
	 */
	private PacketHandler fallback;

	/**
	 * Static and replaced on each game selection; board entry, joins and notices go through it.
	 */
	public static RoomManager room;

	@Override
	public final void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case 6: {
					Vector vector = new Vector();
					// Entries run to the end of the packet, four bytes each, and the third byte is
					// read and discarded.
					while (packet.reader().available() > 0) {
						RoomInfo entry;
						(entry = new RoomInfo()).id = packet.reader().readByte();
						entry.count = packet.reader().readByte();
						packet.reader().readByte();
						entry.status = packet.reader().readByte();
						vector.addElement(entry);
					}
					GameCanvas.hideWaiting();
					RoomListScreen.getInstance().setRooms(vector);
					RoomListScreen.getInstance().show();

				} break;
				case 7: {
					Vector vector = new Vector();

					// The room id comes first, then board entries to the end of the packet.
					byte b = packet.reader().readByte();
					while (packet.reader().available() > 0) {
						BoardInfo slot;
						(slot = new BoardInfo()).id = packet.reader().readByte();
						int i = packet.reader().readUnsignedByte();
						// low nibble and high nibble of the same byte
						slot.playerCount = (byte) (i % 16);
						slot.maxPlayers = (byte) (i / 16);

						i = packet.reader().readUnsignedByte();
						// Bit 0 marks a locked board and bit 1 one already playing.
						slot.locked = (i & 1) != 0;
						slot.playing = (i & 2) != 0;
						slot.bet = packet.reader().readInt();
						slot.betText = GameCanvas.formatMoney(slot.bet);
						vector.addElement(slot);
					}
					GameCanvas.hideWaiting();
					BoardListScreen.getInstance().roomId = b;
					BoardListScreen.getInstance().setBoards(vector);
					BoardListScreen.getInstance().show();

				} break;
				case 8: {
					byte b_roomID = packet.reader().readByte();
					byte b_boardID = packet.reader().readByte();
					int i_fixedMasterID = packet.reader().readInt();
					int i_playGame = packet.reader().readInt();
					Vector vector = new Vector();
					while (packet.reader().available() > 0) {
						Monster member;
						(member = new Monster()).id = packet.reader().readInt();
						// An id of -1 marks an empty seat with no further fields, so seat order is
						// kept in the list.
						if (member.id != -1) {
							member.setName(packet.reader().readUTF());
							member.setMoney(packet.reader().readInt());
							byte b_nItem = packet.reader().readByte();
							for (int i = 0; i < b_nItem;) {
								member.addItem(new Item(packet.reader().readShort()));
								i++;
							}
							int i_tmp = packet.reader().readInt();
							member.setLevel(i_tmp);
							member.ready = packet.reader().readBoolean();
							// The local player's level and money are synced from their own seat.
							if (member.id == GameMidlet.player.id) {
								GameMidlet.player.setLevel(i_tmp);
								GameMidlet.player.setMoney(member.getMoney());
							}
						} else {
							// empty seat
							member.setName("");
						}
						vector.addElement(member);
					}
					GameCanvas.hideWaiting();
					// Leftover effects are cleared before the new board is shown.
					GameCanvas.effects.removeAllElements();
					room.enterBoard(b_roomID, b_boardID, i_fixedMasterID, i_playGame, vector);
					TienLenScreen.getInstance().needsRepaint = true;
					RoomManager.finished = false;
					int n = vector.size();
					for (int i = 0; i < n; i++) {
						Monster monster = (Monster) vector.elementAt(i);
						// The board master is marked ready whatever flag the packet carried.
						if (monster.id == i_fixedMasterID) {
							monster.ready = true;
						}
						if (monster.id == GameMidlet.player.id) {
							GameMidlet.player.setMoney(monster.getMoney());
						}
					}
					// Kind 0 (Ca rô, Cờ tướng) uses screen 18 and kind 1 (Tiến lên, Phỏm) screen
					// 19, as set in case 61.
					if (BoardListScreen.gameKind == 0)
						room.setScreen(18);
					else
						room.setScreen(19);
					room.show();
					MainScreen.reset();
					TienLenScreen.getInstance();
					TienLenScreen.setWaiting(false);
				} break;
				case 9: {
					byte b_roomID = packet.reader().readByte();
					byte b_boardID = packet.reader().readByte();
					int i_masterSlot = packet.reader().readInt();
					String message = packet.reader().readUTF();
					// Messages for another board are ignored.
					if (RoomManager.isCurrentBoard(b_roomID, b_boardID))
						RoomManager.showMessage(i_masterSlot, message);

				} break;
				case 11: {
					byte b_roomID = packet.reader().readByte();
					byte b_boardID = packet.reader().readByte();
					int i_slot = packet.reader().readInt();
					if (RoomManager.isCurrentBoard(b_roomID, b_boardID)) {
						RoomManager.removePlayer(i_slot);
						// Only when the removed id is the local player is the kick alert shown.
						if (i_slot == GameMidlet.player.id)
							GameCanvas.showAlert("Bạn bị kick bởi chủ bàn", new KickedCallback(this));
					}
				} break;
				case 12: {
					Monster member = new Monster();
					byte b_roomID = packet.reader().readByte();
					member.id = packet.reader().readInt();
					member.setName(packet.reader().readUTF());
					member.setMoney(packet.reader().readInt());
					byte b_nItem = packet.reader().readByte();
					for (int i = 0; i < b_nItem;) {
						member.addItem(new Item(packet.reader().readShort()));
						i++;
					}
					member.status = 0;
					int s = packet.reader().readInt();
					member.setLevel(s);
					member.ready = false;
					TienLenScreen.getInstance().needsRepaint = true;
					member.ready = false;
					// No board check here; the room id is passed on to addPlayer.
					room.addPlayer(b_roomID, member);
				} break;
				case 14: {
					int leaverId = packet.reader().readInt();
					int masterId = packet.reader().readInt();
					// The leaver notice appears only while a game is running; removal and the new
					// master apply either way.
					if (RoomManager.inGame) {
						room.showNotice("Đối thủ thoát ngang khỏi bàn. Bạn giành chiến thắng");
					}
					TienLenScreen.getInstance().needsRepaint = true;
					RoomManager.removePlayer(leaverId);
					RoomManager.setMaster(masterId);
				} break;

				case 16: {
					int id = packet.reader().readInt();
					boolean b = packet.reader().readBoolean();
					// The waiting indicator is hidden only for the local player's own ready
					// change.
					if (id == GameMidlet.player.id)
						GameCanvas.hideWaiting();
					RoomManager.setReady(id, b);
				} break;
				case 19: {
					byte b_roomID = packet.reader().readByte();
					byte b_boardID = packet.reader().readByte();
					int i_slot = packet.reader().readInt();
					if (RoomManager.isCurrentBoard(b_roomID, b_boardID))
						room.selectPlayer(i_slot);
				} break;
				case 31:
					BoardPackets.handleBoardMessage(packet);
					break;
				case 30:
					BoardPackets.handleBoardInfo(packet);
					break;
				case 52: {
					byte b = packet.reader().readByte();
					byte b_type = packet.reader().readByte();
					int id = packet.reader().readInt();
					int gold = packet.reader().readInt();
					String message = packet.reader().readUTF();
					Monster monster = RoomManager.findPlayer(id);
					// With a zero change or an unknown player nothing updates and the message is
					// not shown.
					if (gold != 0 && monster != null) {
						monster.setMoney(monster.getMoney() + gold);
						if (GameMidlet.player.id == id) {
							GameMidlet.player.setMoney(monster.getMoney());
						}
						RoomManager.showMessage(id, message);
						RoomManager.showMoneyChange(id, gold);
					}
				} break;
				case 61:

					// Only codes 1, 3, 5 and 7 are recognized; any other returns before requesting
					// rooms and keeps the previous selection.
					switch (packet.reader().readByte()) {
						case 1:
							RoomManager.maxPlayers = 2;
							BoardListScreen.gameKind = 0;
							RoomListScreen.gameName = "Ca rô";
							if (CaroScreen.instance == null) {
								// The Ca rô screen is created on first selection and reused
								// afterwards.
								room = CaroScreen.instance = new CaroScreen();
							} else {
								room = CaroScreen.instance;
							}
							fallback = BoardGamePacketHandler.instance;
							break;
						case 3:
							RoomManager.maxPlayers = 4;
							BoardListScreen.gameKind = 1;
							RoomListScreen.gameName = "Tiến lên";
							room = TienLenScreen.getInstance();
							fallback = TienLenPacketHandler.instance;
							break;
						case 5:
							RoomManager.maxPlayers = 2;
							BoardListScreen.gameKind = 0;
							RoomListScreen.gameName = "Cờ tướng";
							room = ChessScreen.getInstance();
							fallback = BoardGamePacketHandler.instance;
							break;
						case 7:
							RoomManager.maxPlayers = 4;
							BoardListScreen.gameKind = 1;
							RoomListScreen.gameName = "Phỏm";
							room = PhomScreen.getInstance();
							fallback = PhomPacketHandler.instance;
							break;
						default:
							return;
					}
					// After a game is selected, progress is shown, the room list is requested and
					// the list screen reloaded.
					GameCanvas.showProgress("Lấy danh sách phòng..");
					PacketSender.getInstance().requestRooms();
					RoomListScreen.getInstance().reload();
					return;

				default:
					// Before any type 61, fallback is null, so this throws and the catch below
					// prints it.
					fallback.handlePacket(packet);
					return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
