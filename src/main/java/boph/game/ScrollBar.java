package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * The bar beside a scrolled list, its thumb as long as the visible share of the list.
 */
public final class ScrollBar {
	private static ScrollBar instance;
	private int viewHeight;
	private int contentHeight;
	private int position;
	private boolean moving;

	public static ScrollBar getInstance() {
		if (instance == null) {
			instance = new ScrollBar();
		}
		return instance;
	}

	public void setMetrics(int viewHeight, int contentHeight, int scrollY) {
		this.viewHeight = viewHeight;
		this.contentHeight = contentHeight;
		setPosition(scrollY, scrollY);
	}

	/** The thumb is drawn at scrollY, darker while the list still moves toward the target. */
	public void setPosition(int scrollY, int targetScrollY) {
		position = scrollY;
		moving = scrollY != targetScrollY;
	}

	public void paint(Graphics g, int x, int y) {
		if (contentHeight <= viewHeight) {
			return;
		}
		g.setColor(DrawUtil.palette[1]);
		g.fillRect(x, y, 4, viewHeight);
		g.setColor(moving ? DrawUtil.palette[4] : DrawUtil.palette[2]);
		g.fillRect(x, y + position * viewHeight / contentHeight, 4, viewHeight * viewHeight / contentHeight);
	}
}
