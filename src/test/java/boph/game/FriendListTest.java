package boph.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Issue 6: the friend list, its menu, chat, the farm lobby's "Chọn", the ranking tabs. Run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendListTest {
    static Socket bob;
    static int annId;
    static int bobId;
    static FriendListScreen screen;

    @BeforeClass
    public static void setUp() throws Exception {
        for (int i = 0; i < 10; i++) {
            standin.Player.byName("Rich" + i).money[0] = 100000 + i;
        }
        Harness.login("Ann");
        annId = GameMidlet.player.id;
        bobId = standin.Player.byName("Bob").id;
        bob = new Socket("localhost", Harness.port);
        bob.setSoTimeout(5000);
        bobSends(4, -1, "Bob");
        screen = FriendListScreen.getInstance();
    }

    /** Bob, a second client on a plain socket: log-in (4) or a private message (109) to Ann. */
    static void bobSends(int type, int to, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream payload = new DataOutputStream(bytes);
        if (to >= 0) {
            payload.writeInt(to);
        }
        payload.writeUTF(text);
        DataOutputStream out = new DataOutputStream(bob.getOutputStream());
        out.writeByte(type);
        out.writeInt(bytes.size());
        out.write(bytes.toByteArray());
    }

    static DataInputStream bobReceives(int type) throws Exception {
        DataInputStream in = new DataInputStream(bob.getInputStream());
        while (true) {
            int t = in.readByte();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            if (t == type) {
                return new DataInputStream(new ByteArrayInputStream(payload));
            }
        }
    }

    static Vector items() throws Exception {
        Field f = FriendListScreen.class.getDeclaredField("items");
        f.setAccessible(true);
        return (Vector) f.get(null);
    }

    static Monster row(int i) throws Exception {
        return (Monster) items().elementAt(i);
    }

    @Test
    public void a1_lobbyListShowsFriendsAndChoosesAFarm() throws Exception {
        bobSends(109, annId, "chào Ann");
        Harness.waitFor("Bob's message", () -> GameCanvas.notices.contains("Bob: chào Ann"));
        TileMap.currentMapId = 14; // the farm lobby, map 15
        HudController.loadFarm(); // its friend's farm tile
        Harness.waitFor("the friend list", () -> GameCanvas.currentScreen == screen);
        assertEquals("Bob", row(0).name);
        assertEquals(0, row(0).status); // "on"
        assertNotNull(row(0).sprite);
        assertEquals("Chọn", screen.centerButton.text);
        Harness.press(5);
        assertSame(HudController.getInstance(), GameCanvas.currentScreen);
        Harness.waitFor("Bob's farm", () -> HudController.ownerId == bobId);
        TileMap.currentMapId = 0;
    }

    @Test
    public void a2_menuDeletesAFriendAndAMessageAddsHimBack() throws Exception {
        GameCanvas.dialogText = null;
        GameCanvas.mainScreen.onEnter();
        screen.showFriendTab(); // the list is kept: no request
        assertSame(screen, GameCanvas.currentScreen);
        assertEquals("Nhắn tin", screen.centerButton.text);
        Harness.press(12); // "Menu": only "Xóa bạn" on the friend tab
        Harness.press(5);
        assertEquals("Đã xóa Bob ra khỏi danh sách", GameCanvas.dialogText);
        assertEquals(0, FriendListScreen.friendList.size());
        Harness.press(5); // OK
        bobSends(109, annId, "lại đây"); // friends again, on both sides of the server
        Harness.waitFor("Bob added back", () -> FriendListScreen.friendList.size() == 1);
    }

    @Test
    public void a3_chatSendsAndShowsMessagesThenGoesBack() throws Exception {
        Harness.press(5); // "Nhắn tin" on Bob
        ChatScreen chat = ChatScreen.getInstance();
        assertSame(chat, GameCanvas.currentScreen);
        assertEquals(bobId, chat.activeId);
        assertEquals("Bob: lại đây", chat.getConversation(bobId).lines.lastElement());
        chat.input.setString("chào Bob");
        chat.commandAction(chat.sendCommand, chat.input);
        DataInputStream in = bobReceives(109);
        assertEquals(annId, in.readInt());
        assertEquals("Ann", in.readUTF());
        assertEquals("chào Bob", in.readUTF());
        assertEquals("Ann: chào Bob", chat.getConversation(bobId).lines.lastElement());
        Harness.press(13); // "Đóng"
        assertSame(GameCanvas.mainScreen, GameCanvas.currentScreen);
    }

    @Test
    public void b1_rankingPagesWrapAroundAndCaches() throws Exception {
        GameMidlet.gameMode = 0;
        GameCanvas.mainScreen.onEnter();
        new FriendMenuAction((HudController) null).perform(); // the farm menu's top list
        Harness.waitFor("Top đại gia", () -> GameCanvas.currentScreen == screen);
        assertEquals(1, screen.tab);
        assertEquals("Rich9", row(0).name);
        Vector firstPage = items();
        Harness.press(2); // wraps to the last row
        assertEquals(firstPage.size() - 1, screen.focusIndex);
        Harness.press(8);
        assertEquals(0, screen.focusIndex);

        Harness.press(12);
        Harness.press(8);
        Harness.press(5); // "Xem thêm" asks for page 0 + 1
        Harness.waitFor("page 1", () -> screen.friendPages[0] == 1);
        assertEquals("Rich1", row(0).name); // 12 players, 8 a page
        Harness.press(12);
        Harness.press(5); // "Cập nhật" asks for the stored page again
        Harness.waitFor("page 1 again", () -> !GameCanvas.isDialogShown());
        assertEquals(1, screen.friendPages[0]);
        Vector secondPage = items();

        Harness.press(13); // "Đóng"
        screen.showFarmTab(); // "Top cao thủ": its own cache slot
        Harness.waitFor("Top cao thủ", () -> !GameCanvas.isDialogShown());
        assertEquals(2, screen.tab);
        screen.showTopTab(); // cached: open at once, no request
        assertSame(secondPage, items());
        assertSame(screen, GameCanvas.currentScreen);
        GameMidlet.gameMode = 10; // the farm: "Phú nông" is tab 3, another slot
        screen.showTopTab();
        assertEquals(3, screen.tab);
        Harness.waitFor("Phú nông", () -> !GameCanvas.isDialogShown());
        assertNotSame(secondPage, items());
        GameMidlet.gameMode = 0;
    }
}
