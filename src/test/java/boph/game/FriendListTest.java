package boph.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The friend list from the farm lobby, its menu, chat, the ranking tabs, then the rules. In name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendListTest {
    static Socket bob;
    static int annId;
    static int bobId;
    static FriendListScreen screen;
    static HudController hud;

    @BeforeClass
    public static void setUp() throws Exception {
        for (int i = 0; i < 10; i++) {
            standin.Player.byName("Rich" + i).money[0] = 100000 + i;
        }
        standin.Player.byName("Bob").money[0] = 200000;
        Harness.login("Ann");
        annId = GameMidlet.player.id;
        bobId = standin.Player.byName("Bob").id;
        bob = new Socket("localhost", Harness.port);
        bob.setSoTimeout(5000);
        bobSends(4, -1, "Bob");
        screen = FriendListScreen.getInstance();
        hud = HudController.getInstance();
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

    /** Stands the player on tile (col, row), then walks with the key into the next tile. */
    static void walk(int col, int row, int key) {
        GameMidlet.player.x = col * 24 + 12;
        GameMidlet.player.y = row * 24 + 12;
        Harness.tick(1);
        Harness.press(key);
    }

    @Test
    public void a1_lobbyListShowsFriendsAndChoosesAFarm() throws Exception {
        bobSends(109, annId, "chào Ann"); // now friends
        Harness.waitFor("Bob's message", () -> GameCanvas.notices.contains("Bob: chào Ann"));
        walk(12, 1, 2); // map 1: up into the farm lobby's door
        Harness.waitFor("the lobby", () -> TileMap.currentMapId == 14 && GameCanvas.currentScreen == hud);
        walk(8, 2, 4); // the friends' farms door
        Harness.waitFor("the friend list", () -> GameCanvas.currentScreen == screen);
        assertEquals("Bob", row(0).name);
        assertEquals(0, row(0).status); // "on"
        assertNotNull(row(0).sprite);
        assertEquals("Chọn", screen.centerButton.text);
        Harness.press(5);
        Harness.waitFor("Bob's farm", () -> TileMap.currentMapId == 13 && HudController.ownerId == bobId);
    }

    @Test
    public void a2_menuDeletesAFriendAndAMessageAddsHimBack() throws Exception {
        HudController.returnToMenu();
        Harness.waitFor("the lobby", () -> TileMap.currentMapId == 14);
        walk(8, 2, 4);
        assertSame(screen, GameCanvas.currentScreen); // the list is kept: no request
        Harness.press(12); // "Menu": only "Xóa bạn" on the friend tab
        Harness.press(5);
        assertEquals("Đã xóa Bob ra khỏi danh sách", GameCanvas.dialogText);
        assertEquals(0, FriendListScreen.friendList.size());
        Harness.press(5); // OK
        Harness.press(5); // "Chọn" with no row: nothing
        Harness.press(2); // no row to scroll to
        assertSame(screen, GameCanvas.currentScreen);
        assertEquals(0, Scroller.targetScrollY);
        Harness.press(13); // "Đóng"
        assertSame(hud, GameCanvas.currentScreen);
        Harness.waitFor("Bob off Ann's list on the server", () -> !standin.SocialService.friendsOf(annId).contains(bobId));
        bobSends(109, annId, "lại đây"); // friends again, on both sides of the server
        Harness.waitFor("Bob added back", () -> FriendListScreen.friendList.size() == 1);
    }

    @Test
    public void a3_chatFromTheRankingSendsAndShowsMessages() throws Exception {
        new FriendMenuAction(hud).perform(); // the farm menu's "Phú nông"
        Harness.waitFor("Phú nông", () -> GameCanvas.currentScreen == screen);
        assertEquals("Nhắn tin", screen.centerButton.text);
        Harness.press(5); // on Bob, the richest
        ChatScreen chat = ChatScreen.getInstance();
        assertSame(chat, GameCanvas.currentScreen);
        assertEquals(bobId, chat.activeId);
        assertEquals("Bob: lại đây", chat.getConversation(bobId).lines.lastElement());
        Harness.press(12); // "Viết"
        Harness.waitFor("the text box", () -> Display.getDisplay(GameMidlet.instance).getCurrent() == chat.input);
        chat.input.setString("chào Bob");
        chat.commandAction(chat.sendCommand, chat.input);
        DataInputStream in = bobReceives(109);
        assertEquals(annId, in.readInt());
        assertEquals("Ann", in.readUTF());
        assertEquals("chào Bob", in.readUTF());
        assertEquals("Ann: chào Bob", chat.getConversation(bobId).lines.lastElement());
        Harness.press(13); // "Đóng"
        assertSame(hud, GameCanvas.currentScreen);
    }

    @Test
    public void b1_rankingPagesWrapAroundAndCaches() throws Exception {
        Vector firstPage = items();
        new FriendMenuAction(hud).perform(); // tab 3 again: cached, open at once
        assertSame(screen, GameCanvas.currentScreen);
        assertSame(firstPage, items());
        Harness.press(2); // wraps to the last row
        assertEquals(firstPage.size() - 1, screen.focusIndex);
        assertTrue(Scroller.targetScrollY > 0); // scrolled down to it
        Harness.press(8);
        assertEquals(0, screen.focusIndex);
        assertEquals(0, Scroller.targetScrollY);

        Harness.press(12);
        Harness.press(8);
        Harness.press(5); // "Xem thêm" asks for page 0 + 1
        Harness.waitFor("page 1", () -> screen.topPages[1] == 1);
        assertEquals("Rich2", row(0).name); // 12 players, 8 a page
        Harness.press(12);
        Harness.press(5); // "Cập nhật" asks for the stored page again
        Harness.waitFor("page 1 again", () -> !Harness.dialogShown());
        assertEquals(1, screen.topPages[1]);
        Vector secondPage = items();

        Harness.press(13);
        new FriendOptionAction(hud).perform(); // "Thần nông", its own slot
        Harness.waitFor("Thần nông", () -> !Harness.dialogShown());
        assertEquals(4, screen.tab);
        assertNotSame(secondPage, items());
        Harness.press(13);
        new FriendMenuAction(hud).perform();
        assertSame(secondPage, items());
        Harness.press(13);
        GameMidlet.gameMode = 0; // off the farm: "Top đại gia" is tab 1, another slot
        new FriendMenuAction(hud).perform();
        assertEquals(1, screen.tab);
        Harness.waitFor("Top đại gia", () -> !Harness.dialogShown());
        assertEquals("Bob", row(0).name);
        GameMidlet.gameMode = 10;
    }
}
