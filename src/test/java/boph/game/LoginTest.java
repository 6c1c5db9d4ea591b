/*
 * Drives the title screen and log-in through the booted MIDlet, with keys and commands fed in by
 * the harness. The tests run in name order and build on each other. The first leaves the popup
 * menu open for the second to log in from, a guest log-in follows, and then the kept server list
 * is reloaded. The last test needs the avatar record stores that the earlier log-ins left behind.
 */
package boph.game;

import static org.junit.Assert.*;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The title screen, log-in by name or as a guest, the kept server list, clearing the cache. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
    }

    /**
     * Scans the record store names for the "avatar" prefix. MIDP returns null when there are no
     * stores at all, which the loop condition treats as none found.
     */
    private static boolean avatarStores() throws Exception {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].startsWith("avatar")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_titleChoosesServerAndName() {
        TitleScreen title = (TitleScreen) GameCanvas.currentScreen;
        assertEquals(Harness.port, GameMidlet.serverPorts[0]);
        String[] names = GameMidlet.serverNames;
        // Three names make the wrap visible: up from index 0 lands on the last entry (2), and down
        // from 2 comes back to 0.
        GameMidlet.serverNames = new String[] { "a", "b", "c" };
        Harness.press(2);
        assertEquals(2, GameCanvas.instance.serverIndex);
        Harness.press(8);
        assertEquals(0, GameCanvas.instance.serverIndex);
        // This effect presses a key from inside a frame's update, which tests a key that arrives
        // while a frame is running. Two ticks later the index has moved from 0 to 2.
        GameCanvas.effects.addElement(new Effect(0, 0) {
            public void update() {
                GameCanvas.instance.keyPressed(Canvas.KEY_NUM2); // a key that arrives while a frame runs
                ticks = 0;
            }
        });
        Harness.tick(2);
        assertEquals(2, GameCanvas.instance.serverIndex);
        // Moves the index back to 0 before the real names return, so the log-in uses the first
        // server.
        Harness.press(8);
        GameMidlet.serverNames = names;

        Harness.press(5);
        Harness.waitFor("the name box", () -> Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox);
        TextBox box = (TextBox) Display.getDisplay(GameMidlet.instance).getCurrent();
        box.setString("an");
        // A null command with the box is enough for the title screen to take the typed name.
        title.commandAction(null, box);
        Harness.waitFor("the canvas", () -> Display.getDisplay(GameMidlet.instance).getCurrent() == GameCanvas.instance);
        // Key 12 opens the popup menu and leaves it visible, and the next test starts from it.
        Harness.press(12);
        assertTrue(GameCanvas.popupMenu.visible);
    }

    @Test
    public void b_logInWithTheTypedName() {
        // Depends on the popup menu that the previous test left open.
        Harness.press(5); // the menu's first item: log in
        Harness.waitFor("the map", () -> "an".equals(GameMidlet.player.name) && !Harness.dialogShown());
        standin.Player seen = standin.Player.byId(GameMidlet.player.id);
        assertEquals("an", seen.name);
        assertNotNull(standin.Client.find(seen.id));
        assertSame(GameCanvas.mainScreen, GameCanvas.currentScreen);
        // The client's map id is one below the server's, so a server map id of 2 would show as 1
        // here.
        assertEquals(seen.mapId - 1, TileMap.currentMapId);
        assertTrue(TileMap.units.contains(GameMidlet.player));
        assertEquals(5000, GameMidlet.player.money[0]);
    }

    @Test
    public void c_playWithoutAName() {
        // Connects with no typed name, and the server hands out a guest name.
        new ConnectDefaultCommand(GameCanvas.instance).perform();
        Harness.waitFor("a guest", () -> GameMidlet.player.name.startsWith("Khách") && TileMap.units.contains(GameMidlet.player));
        assertNotNull(standin.Client.find(GameMidlet.player.id));
    }

    @Test
    public void d_serverListKeptForTheNextStart() {
        assertEquals(2, GameMidlet.serverNames.length);
        String[] names = GameMidlet.serverNames;
        // what the next start does before its title screen
        GameMidlet.serverNames = new String[] { "x" };
        GameMidlet.serverIps = new String[] { "x" };
        GameMidlet.serverPorts = new int[] { 1 };
        Zones.loadServers();
        Zones.checkVersion();
        assertArrayEquals(names, GameMidlet.serverNames);
        // The second entry's port must be the harness port after the reload.
        assertEquals(Harness.port, GameMidlet.serverPorts[1]);
    }

    @Test
    public void e_clearTheCache() throws Exception {
        // The earlier log-ins must have created avatar stores, or the check below proves nothing.
        assertTrue(avatarStores());
        new ClearCacheCommand(GameCanvas.instance).perform();
        // Key 5 confirms the dialog ("Có").
        Harness.press(5); // "Có"
        assertFalse(avatarStores());
        // A dialog remains showing after the reset.
        assertTrue(Harness.dialogShown()); // "Đã reset game"
    }
}
