package boph.game.main;

import boph.game.Monster;
import boph.game.Stats;
import boph.game.TitleScreen;
import boph.game.Zones;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. The default server address comes from the system properties
 * game.host and game.port; a server list stored by an earlier log-in replaces it.
 */
public final class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	public static Monster player;
	public static Stats stats;
	/** 10 while the player is on the farm maps, 0 elsewhere. */
	public static int gameMode;
	public static String[] serverNames;
	public static String[] serverIps;
	public static int[] serverPorts;
	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			instance = this;
			player = new Monster();
			stats = new Stats();
			serverNames = new String[] { "M\u00e1y ch\u1ee7 1" };
			serverIps = new String[] { System.getProperty("game.host") != null ? System.getProperty("game.host") : "localhost" };
			serverPorts = new int[] { Integer.parseInt(System.getProperty("game.port") != null ? System.getProperty("game.port") : "4000") };
			Zones.loadServers();
			Zones.checkVersion();
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			new TitleScreen(canvas).onEnter();
		}
		canvas.start();
	}

	protected void pauseApp() {
		canvas.stop();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
	}
}
