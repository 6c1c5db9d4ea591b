/*
 * Decodes Phỏm card-game packets for the current board and forwards each event to the PhomScreen
 * singleton; RoomPacketHandler routes packets here once Phỏm is selected. Every packet starts with
 * room and board bytes, and if they do not match RoomManager's current board a line is logged and
 * the packet is dropped. The switch on type then reads the rest: results, turns, discards, deals,
 * takes, shown hands, state restore, draws and special wins. Most cases hide the waiting indicator
 * before updating the screen, and read exceptions are caught and printed.
 */
package boph.game;

import boph.game.main.GameCanvas;

import java.util.Vector;

public final class PhomPacketHandler implements PacketHandler {

	public static PhomPacketHandler instance = new PhomPacketHandler();

	@Override
	public final void handlePacket(Packet packet) {
		try {
			// These two bytes are read before the switch, so every type, unknown ones included,
			// must start with them and passes the board check.
			byte roomID = packet.reader().readByte();
			byte boardID = packet.reader().readByte();
			if (!RoomManager.isCurrentBoard(roomID, boardID)) {
				MathUtil.log("Miss roomID or boardID in Phom");
				return;
			}
			switch (packet.type) {
				case 51: {
					int[] scores = new int[4];
					for (int i = 0; i < 4; i++) {
						scores[i] = packet.reader().readInt();
					}
					int[] winnings = new int[4];
					for (int j = 0; j < 4; j++) {
						winnings[j] = packet.reader().readInt();
					}
					// Prefilled with -1 so slots the packet does not fill read as empty.
					int[][] hands = new int[4][11];
					for (int k = 0; k < 4; k++) {
						for (int l = 0; l < 11; l++) {
							hands[k][l] = -1;
						}
					}
					int row = 0;
					int column = 0;
					// -1 separates the hands of consecutive players
					while (packet.reader().available() > 0) {
						byte value;
						if ((value = packet.reader().readByte()) == -1) {
							// Row stops at 3 and column at 10, so extra separators or cards
							// overwrite the last slot rather than overflow; e.g. bytes 5, 7, -1, 9
							// give hands[0] = {5, 7} and hands[1] = {9}.
							if (row < 3) {
								row++;
							}
							column = 0;
						} else {
							hands[row][column] = value;
							if (column < 10) {
								column++;
							}
						}
					}
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().showResult(winnings, hands);
				}
				break;
				case 63: {
					byte b = packet.reader().readByte();
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().setTurn(b);

                    break;
				}
				case 68: {
					byte b = packet.reader().readByte();
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().onDiscard(b);

                    break;
				}
				case 21: {
					int fromId = packet.reader().readInt();
					int toId = packet.reader().readInt();
					byte card = packet.reader().readByte();
					// A hit card follows only when card is not -1; otherwise 0 is passed.
					byte hit_card = 0;
					if (card != -1) {
						hit_card = packet.reader().readByte();
					}
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().onTurn(fromId, toId, card, hit_card);

					break;
				}
				case 70: {
					packet.reader().readInt();
					PhomScreen.getInstance().onReset();

					break;
				}
				case 49: {
					int playerId = packet.reader().readInt();
					int amount = packet.reader().readInt();
					PhomScreen.getInstance().onLay(playerId, amount);

					break;
				}
				case 20:{
					byte dealer = packet.reader().readByte();
					Vector cards = new Vector();
					// The deal is always nine cards for this player, followed by two player ids.
					for (int i = 0; i < 9; i++) {
						byte card = packet.reader().readByte();
						cards.addElement(new Card(card));
					}
					int firstId = packet.reader().readInt();
					int secondId = packet.reader().readInt();
					GameCanvas.hideWaiting();
					RoomManager.onGameStart();
					PhomScreen.getInstance().dealCards(dealer, cards, firstId, secondId);
				}
				break;
				case 64:{
					int playerId = packet.reader().readInt();
					boolean taken = packet.reader().readBoolean();
					// The card is on the wire only when taken is true, otherwise 0 is passed; the
					// slot byte always follows.
					byte card = 0;
					if (taken) {
						card = packet.reader().readByte();
					}
					byte slot = packet.reader().readByte();
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().onTake(taken, card, playerId, slot);
				}
				break;
				case 65: {
					int playerId = packet.reader().readInt();
					boolean won = packet.reader().readBoolean();
					boolean flag = packet.reader().readBoolean();
					int[] money = new int[4];
					for (int i = 0; i < 4; i++) {
						money[i] = packet.reader().readInt();
					}
					int[] cards = new int[12];
					for (int i = 0; i < 12; i++) {
						cards[i] = -1;
					}
					int count = 0;
					// Bytes past the twelfth are still read but dropped, so the reader is drained;
					// unfilled entries stay -1.
					while (packet.reader().available() > 0) {
						byte value = packet.reader().readByte();
						if (count < cards.length) {
							cards[count] = value;
							count++;
						}
					}
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().onShowHand(won, cards, flag, playerId);
				}
				break;
				case 62: {
					byte turn = packet.reader().readByte();
					int deck_id_1 = packet.reader().readInt();
					int deck_id_2 = packet.reader().readInt();
					int ha = packet.reader().readInt();
					int[][] hands = new int[4][4];
					int[][] dance = new int[4][3];
					// Both grids are prefilled with -1; dance has three columns per player, hands
					// four.
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 4; j++) {
							hands[i][j] = -1;
							if (j < 3) {
								dance[i][j] = -1;
							}
						}
					}
					byte row = 0;
					byte column = 0;
					// each player's list ends early at -2 or -1
					for (int j = 0; j < 4; j++) {
						for (int k = 0; k < 3; k++) {
							byte card;
							// A -2 or -1 ends only that player's list; a player with three cards
							// has no terminator, so the next byte already belongs to the next
							// player.
							if ((card = packet.reader().readByte()) == -2 || card == -1) {
								break;
							}
							dance[j][k] = card;
						}
					}
					while (packet.reader().available() > 0) {
						byte value = packet.reader().readByte();
						// Once the fourth row is reached, a -1 is stored as a card value rather
						// than treated as a separator, and column stops at 3.
						if (row < 3 && value == -1) {
							column = 0;
							row++;
						} else {
							hands[row][column] = value;
							if (column < 3) {
								column++;
							}
						}
					}
					PhomScreen.getInstance().restoreState(turn, deck_id_1, deck_id_2, hands, dance, ha);
				}
				break;
				case 67: {
					boolean drawn = packet.reader().readBoolean();
					byte card = -1;
					if (drawn) {
						card = packet.reader().readByte();
					}
					GameCanvas.hideWaiting();
					PhomScreen.getInstance().onDrawResult(drawn, card);
				}
				break;
				case 69: {
					int playerId = packet.reader().readInt();
					int[] values = new int[4];
					for (int i = 0; i < 4; i++) {
						values[i] = packet.reader().readInt();
					}
					PhomScreen.getInstance().onSpecialWin(playerId);

					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
