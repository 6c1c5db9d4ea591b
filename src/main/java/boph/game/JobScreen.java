package boph.game;

import boph.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A job being done: its time runs only while it is shown, and the server pays when it is up.
 */
public final class JobScreen extends BaseScreen {
	/** Frames a second of the game loop (80 ms a frame). */
	static final int FPS = 12;
	private final short id;
	final String name;
	int frames;

	JobScreen(short id, String name, int seconds) {
		this.id = id;
		this.name = name;
		frames = seconds * FPS;
		leftButton = new MenuItem("Tạm dừng", new PauseAction(this));
		rightButton = new MenuItem("Hủy", new CancelAction(this));
	}

	/** Back to the home page; the job stays there until it is resumed. */
	void pause() {
		HomeScreen.current.onEnter();
	}

	/** Drops the job and goes back to the home page. */
	static void cancel(JobScreen job) {
		if (HomeScreen.current.job == job) {
			HomeScreen.current.job = null;
		}
		HomeScreen.current.onEnter();
	}

	public void update() {
		super.update();
		if (--frames == 0) {
			GameCanvas.showWaiting();
			PacketSender.getInstance().finishJob(id);
			cancel(this);
		}
	}

	public void paint(Graphics g) {
		g.setColor(DrawUtil.palette[0]);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		DrawUtil.drawFrame(g, name, 0, -8, GameCanvas.width - 10, 60, 60);
		Fonts.regular.drawString(g, new StringBuffer("Còn ").append((frames + FPS - 1) / FPS).append(" giây").toString(), GameCanvas.centerX, GameCanvas.centerY - 10, 2);
		super.paint(g);
	}
}
