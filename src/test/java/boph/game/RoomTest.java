package boph.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rooms. Doors 2 Caro, 3 Tiến lên, 4 Cờ tướng, 5 Phỏm; board n has (n - 1) % seats robots. */
public class RoomTest {
    /**
     * Logs in once for the whole class, and every test reuses that player.
     */
    @BeforeClass
    public static void login() throws Exception {
        Harness.login("roomer");
    }

    /**
     * Unlike Harness.waitFor, this runs one frame before every check, including the first, so a
     * condition that already holds still gets one frame applied.
     */
    static void await(String what, Harness.Condition c) {
        Harness.waitFor(what, () -> {
            Harness.tick(1);
            return c.holds();
        });
    }

    /** Walks into a game's door as TileMap does. */
    static void door(int flag) {
        // Resets the world screen first, so the door opens from the main screen whatever the
        // previous test left showing.
        GameCanvas.mainScreen.onEnter();
        // Sends the door flag with -1 as the second value, the same call the walk into a door
        // makes.
        PacketSender.getInstance().handle(flag, -1);
        await("the rooms", () -> GameCanvas.currentScreen == RoomListScreen.getInstance());
    }

    static void sit(int door, int room, int board) {
        door(door);
        PacketSender.getInstance().sendJoinBoard(room, board);
        // Waits until the board is both the current board and on screen, because the room screen
        // alone could belong to an earlier board.
        await("the board", () -> GameCanvas.currentScreen == RoomPacketHandler.room && RoomManager.isCurrentBoard((byte) room, (byte) board));
    }

    static int me() {
        return GameMidlet.player.id;
    }

    static Monster seat(int i) {
        return (Monster) RoomManager.players.elementAt(i);
    }

    /** Bytes of ints. */
    static byte[] b(int... values) {
        // Each int is cast to its low byte, so 0xF0 becomes -16 and -1 is sent as 0xFF.
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** Byte, byte[], Short, Boolean, String or Integer values as DataOutputStream writes them. */
    static byte[] bytes(Object... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        for (Object v : values) {
            if (v instanceof byte[]) {
                out.write((byte[]) v);
            } else if (v instanceof Byte) {
                out.writeByte((Byte) v);
            } else if (v instanceof Short) {
                // A Short writes 2 bytes, a Boolean writes 1, a String writes a 2-byte length plus
                // modified UTF-8, and an Integer writes 4.
                out.writeShort((Short) v);
            } else if (v instanceof Boolean) {
                out.writeBoolean((Boolean) v);
            } else if (v instanceof String) {
                out.writeUTF((String) v);
            } else {
                out.writeInt((Integer) v);
            }
        }
        return b.toByteArray();
    }

    /** A packet from the server, as Session hands it over. */
    static void inject(int type, Object... values) throws IOException {
        // The packet is handled synchronously on the test thread with no socket, so assertions can
        // follow at once.
        RoomPacketHandler.instance.handlePacket(new Packet((byte) type, bytes(values)));
    }

    /** A second player on a raw socket: logs in, takes the door, sits down. */
    static final class Rival {
        final DataOutputStream out;
        final int id;

        /**
         * Sends, in order, log-in (4) with the name, the door (83) with the door byte and a short
         * -1, and the board join (50) with room, board and two zero shorts.
         */
        Rival(String name, int door, int room, int board) throws Exception {
            Socket socket = new Socket("localhost", Harness.port);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            send(4, name);
            send(83, (byte) door, (short) -1);
            send(50, (byte) room, (byte) board, (short) 0, (short) 0);
            // Each non-8 frame is skipped by reading its length and discarding that many bytes.
            // The payload of the type-8 frame is left unread.
            while (in.readByte() != 8) { // seated
                in.readFully(new byte[in.readInt()]);
            }
            id = standin.Player.byName(name).id;
        }

        void send(int type, Object... values) throws IOException {
            // Uses the same framing as the client: type byte, int length, payload.
            byte[] payload = bytes(values);
            out.writeByte(type);
            out.writeInt(payload.length);
            out.write(payload);
        }
    }

    @Test
    public void aDoorListsRooms() {
        door(5);
        RoomInfo third = (RoomInfo) RoomListScreen.getInstance().rows.elementAt(2);
        // Phỏm has 4 seats. The third room row has id 3, 7 players and status 0.
        assertEquals("Phỏm 4 3 7 0", RoomListScreen.gameName + " " + RoomManager.maxPlayers + " " + third.id + " " + third.count + " " + third.status);
        assertSame(PhomScreen.getInstance(), RoomPacketHandler.room);
    }

    @Test
    public void aRoomListsBoardsAndABoardSeatsThePlayer() {
        door(2);
        // Key 8 moves focus to the second room, and key 5 opens it, so roomId becomes 2.
        Harness.press(8);
        Harness.press(5);
        await("the boards", () -> GameCanvas.currentScreen == BoardListScreen.getInstance());
        BoardInfo second = (BoardInfo) BoardListScreen.getInstance().rows.elementAt(1);
        // Caro has 2 seats, so board 2 holds (2 - 1) % 2 = 1 robot and shows 1/2, with the bet
        // 2000 shown as "2.000".
        assertEquals("2 1/2 2.000", BoardListScreen.getInstance().roomId + " " + second.playerCount + "/" + second.maxPlayers + " " + second.betText);
        assertTrue(((BoardInfo) BoardListScreen.getInstance().rows.elementAt(5)).locked);
        Harness.press(8);
        Harness.press(5);
        await("the Caro board", () -> GameCanvas.currentScreen == CaroScreen.instance);
        // The robot holds seat 0, and the player sits in seat 1 and becomes master.
        assertEquals("true 22000 2", seat(0).ready + " " + seat(0).getMoney() + " " + seat(0).level);
        assertEquals(me() + " " + GameMidlet.player.getMoney() + " 2000", RoomManager.masterId + " " + seat(1).getMoney() + " " + RoomManager.bet);
    }

    @Test
    public void othersJoinChatReadyAndLeave() throws Exception {
        // Board 1 has (1 - 1) % seats = 0 robots, so the rival, who joins next, takes seat 1.
        sit(3, 1, 1);
        Rival rival = new Rival("rival", 3, 1, 1);
        await("the rival's seat", () -> RoomManager.seatOf(rival.id) == 1);
        rival.send(55, "chào");
        await("the rival's bubble", () -> "chào".equals(RoomManager.bubbles[1]));
        Harness.press(12);
        Display display = Display.getDisplay(GameMidlet.instance);
        await("the chat box", () -> display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display.getCurrent();
        box.setString("xin chào");
        // Sending the box through the room's commandAction with an OK "Gửi" command posts the
        // chat.
        RoomPacketHandler.room.commandAction(new Command("Gửi", Command.OK, 1), box);
        await("my bubble", () -> "xin chào".equals(RoomManager.bubbles[0]));
        // Packet -19 carries the rival's id and the ready flag.
        rival.send(-19, rival.id, true);
        await("the rival ready", () -> seat(1).ready);
        Harness.press(5); // the master's "Bắt đầu"
        await("the first player", () -> RoomManager.inGame && RoomManager.selectedId == me());
        // Packet -22 makes the rival leave mid-game. The player wins, stays master and drops out
        // of the game state.
        rival.send(-22, 1);
        await("the rival gone", () -> seat(1).id == -1);
        assertTrue(GameCanvas.notices.contains("Đối thủ thoát ngang khỏi bàn. Bạn giành chiến thắng"));
        assertEquals(me(), RoomManager.masterId);
        assertFalse(RoomManager.inGame);
    }

    @Test
    public void kickedByTheMasterBackToTheBoards() throws Exception {
        // The rival sits first, so the rival is master when the player arrives.
        Rival master = new Rival("master", 4, 1, 1);
        sit(4, 1, 1);
        assertEquals(master.id, RoomManager.masterId);
        // Packet -21 from the master names the player to remove.
        master.send(-21, me());
        await("the kick alert", () -> Harness.dialogShown() && RoomManager.findPlayer(me()) == null);
        Harness.press(5);
        await("the boards", () -> GameCanvas.currentScreen == BoardListScreen.getInstance());
    }

    @Test
    public void leavingGoesBackToTheBoardsTheRoomsAndTheWorld() {
        // Caro board 1 has no robots, so once the player leaves the board shows 0 players.
        sit(2, 3, 1);
        // Each press of 13 goes back one level: board to boards, boards to rooms, rooms to the
        // world.
        Harness.press(13);
        await("the boards", () -> GameCanvas.currentScreen == BoardListScreen.getInstance());
        assertEquals(0, ((BoardInfo) BoardListScreen.getInstance().rows.elementAt(0)).playerCount);
        Harness.press(13);
        assertSame(RoomListScreen.getInstance(), GameCanvas.currentScreen);
        Harness.press(13);
        assertSame(GameCanvas.mainScreen, GameCanvas.currentScreen);
    }

    /** sendByte (Phỏm moves) is played in PhomTest, sendShort (food) in ShopTest. */
    @Test
    public void packetSenderCallsReachTheServer() {
        // Caro board 4 has (4 - 1) % 2 = 1 robot, in seat 0, which puts the player in seat 1,
        // where the chat bubble shows.
        sit(2, 2, 4);
        PacketSender p = PacketSender.getInstance();
        int robot = seat(0).id;
        p.sendChat("alô");
        await("chat 9", () -> "alô".equals(RoomManager.bubbles[1]));
        p.sendBet(5000, 2, 4);
        await("bet 30", () -> RoomManager.bet == 5000);
        p.sendSetReady(me(), true);
        await("ready 16, start 19", () -> RoomManager.inGame && RoomManager.selectedId == me());
        p.sendPlace(3, 4);
        // Each await label names the packet types expected in reply. After the player's move, the
        // turn passes to the robot.
        await("move 31, next 19", () -> GameCanvas.notices.contains("roomer: 3,4") && RoomManager.selectedId == robot);
        p.sendMoveItem(12, 28, 2);
        await("move 31", () -> GameCanvas.notices.contains("roomer: 12-28 (2)"));
        p.sendRequestId(robot);
        await("kick 11", () -> seat(0).id == -1);
        p.sendRoomId(2);
        await("boards 7", () -> GameCanvas.currentScreen == BoardListScreen.getInstance());
    }

    @Test
    public void packet7NibblesAndFlags() throws Exception {
        // Room 3 comes first. Each board then has a byte, a count/max byte, a flag byte and an int
        // bet. The count is the low nibble and the max is the high nibble, so 0x42 gives 2/4 and
        // 0xF0 gives 0/15. Flag 1 marks the board locked, and 0xFE marks it playing.
        inject(7, b(3, 1, 0x42, 1), 1500, b(2, 0xF0, 0xFE), 0);
        BoardInfo x = (BoardInfo) BoardListScreen.getInstance().rows.elementAt(0);
        BoardInfo y = (BoardInfo) BoardListScreen.getInstance().rows.elementAt(1);
        assertEquals(3, BoardListScreen.getInstance().roomId);
        assertEquals("2/4 true false 1.500", x.playerCount + "/" + x.maxPlayers + " " + x.locked + " " + x.playing + " " + x.betText);
        assertEquals("0/15 false true", y.playerCount + "/" + y.maxPlayers + " " + y.locked + " " + y.playing);
    }

    @Test
    public void packet8EmptySeatsAndOtherBoardsDropped() throws Exception {
        door(2);
        // An empty seat is just the id -1. The b(2) before the two shorts is the item count, so
        // seat 3, the player, holds items 7 and 8.
        inject(8, b(3, 5), 77, 0, -1, 77, "chủ", 900, b(0), 3, false, -1, me(), "tôi", 1234, b(2), (short) 7, (short) 8, 9, true);
        assertEquals("4 -1 '' true 2", RoomManager.players.size() + " " + seat(2).id + " '" + seat(0).name + "' " + seat(1).ready + " " + seat(3).items.size());
        // The player's own seat record also updates the player's money and level.
        assertEquals("1234 9", GameMidlet.player.getMoney() + " " + GameMidlet.player.level);
        // Every packet from here to packet 12 targets another room or board. The asserts below
        // show that none of them changed the seats, the turn, the bet or the bubbles.
        inject(9, b(3, 6), 77, "khác");
        inject(11, b(3, 6), me());
        inject(19, b(2, 5), 77);
        inject(30, b(3, 6), 999);
        inject(12, b(2), 78, "lạ", 0, b(0), 1);
        assertTrue(RoomManager.bubbleTicks[1] <= 0);
        assertEquals("3 -1 -1", RoomManager.seatOf(me()) + " " + RoomManager.selectedId + " " + RoomManager.seatOf(78));
        assertFalse(RoomManager.bet == 999);
        // The same packet addressed to room 3, board 5 is applied.
        inject(9, b(3, 5), 77, "đây");
        assertEquals("đây", RoomManager.bubbles[1]);
        Image frame = Image.createImage(GameCanvas.width, GameCanvas.height);
        // Forces a full repaint, so the room screen draws the seats into the offscreen image.
        RoomManager.needsRepaint = true;
        RoomPacketHandler.room.paint(frame.getGraphics());
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, RoomManager.seatX(2) - 28, RoomManager.seatY(2) + 1, 1, 1);
        // The alpha byte is masked off before comparing, because getRGB returns ARGB.
        assertEquals(0x7cc07c, pixel[0] & 0xffffff); // the empty seat is not highlighted
    }
}
