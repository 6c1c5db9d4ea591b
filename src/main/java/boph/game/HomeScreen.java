package boph.game;

import boph.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The home page of the main menu: it shows the job the server offers. Accepting it starts a
 * JobScreen; a paused job waits here until it is resumed.
 */
public final class HomeScreen extends BaseScreen {
	public static HomeScreen current;
	short jobId = -1;
	String jobName = "";
	int pay;
	int seconds;
	JobScreen job;
	private MenuItem acceptItem = new MenuItem("Nhận", new AcceptAction(this));
	private MenuItem resumeItem = new MenuItem("Tiếp tục", new ResumeAction(this));

	private HomeScreen() {
		centerButton = new MenuItem("Đổi việc", new RefreshAction(this));
		rightButton = new MenuItem("Đóng", new DismissAction(this));
	}

	public void onEnter() {
		leftButton = job != null ? resumeItem : acceptItem;
		super.onEnter();
	}

	/** Takes the job on offer. */
	void accept() {
		if (jobId >= 0) {
			job = new JobScreen(jobId, jobName, seconds);
			job.onEnter();
		}
	}

	/** Asks the server for another offer. */
	void refresh() {
		GameCanvas.showWaiting();
		PacketSender.getInstance().requestJob();
	}

	static void dismiss() {
		GameCanvas.mainScreen.onEnter();
	}

	/** Back to the paused job, else to the home page, made and filled on first use. */
	static void resume() {
		if (current == null) {
			current = new HomeScreen();
			current.refresh();
		}
		if (current.job != null) {
			current.job.onEnter();
		} else {
			current.onEnter();
		}
	}

	public void paint(Graphics g) {
		g.setColor(DrawUtil.palette[0]);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		DrawUtil.drawFrame(g, "Nhà", 0, -8, GameCanvas.width - 10, 90, 60);
		int y = GameCanvas.centerY - 30;
		Fonts.regular.drawString(g, job != null ? "Đang làm: " + job.name : "Việc: " + jobName, GameCanvas.centerX, y, 2);
		Fonts.regular.drawString(g, new StringBuffer("Tiền công: ").append(GameCanvas.formatMoney(pay)).append(" xu").toString(), GameCanvas.centerX, y + 20, 2);
		Fonts.regular.drawString(g, new StringBuffer("Thời gian: ").append(seconds).append(" giây").toString(), GameCanvas.centerX, y + 40, 2);
		super.paint(g);
	}
}
