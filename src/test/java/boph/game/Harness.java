package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import org.junit.Assert;

/**
 * Boots the stand-in server and the real MIDlet in MicroEmulator's headless launcher, once per
 * test JVM, with the game loop stopped so that tests run the frames themselves.
 */
public final class Harness {
    public interface Condition {
        boolean holds();
    }

    public static int port;
    private static boolean looping = true;

    public static synchronized void boot() throws Exception {
        if (port != 0) {
            return;
        }
        port = standin.GameServer.start(0);
        System.setProperty("game.host", "localhost");
        System.setProperty("game.port", String.valueOf(port));
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName() });
        waitFor("the title screen", () -> GameCanvas.currentScreen instanceof TitleScreen);
        GameCanvas.instance.stop();
        Thread.sleep(200);
        looping = false;
    }

    public static void tick(int frames) {
        for (int i = 0; i < frames; i++) {
            GameCanvas.instance.tick();
        }
    }

    /** A dialog or the popup menu is open. */
    public static boolean dialogShown() {
        return GameCanvas.dialogText != null || GameCanvas.popupMenu.visible;
    }

    /** Sets the key for one frame and runs that frame. */
    public static void press(int key) {
        GameCanvas.keys[key] = true;
        tick(1);
    }

    /** Runs frames, as the game loop would, until the condition holds; fails after five seconds. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
                if (!looping) {
                    tick(1);
                }
            } catch (InterruptedException e) {
                Assert.fail("interrupted");
            }
        }
    }

    /** Logs in from the title screen as the game does and waits until the world map shows. */
    public static void login(String name) throws Exception {
        boot();
        new ConnectCommand(GameCanvas.instance, name).perform();
        waitFor("the world map after log-in", () -> GameCanvas.currentScreen == GameCanvas.mainScreen && name.equals(GameMidlet.player.name));
    }
}
