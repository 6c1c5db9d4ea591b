/*
 * Keeps a list's scroll offset easing toward its target and keeps the target within the content;
 * scrollY and targetScrollY are static, so every Scroller shares one offset.
 */
package boph.game;

/**
 * Scrolls a list of equal rows: scrollY follows targetScrollY a little each frame.
 */
public final class Scroller {
	public static int scrollY;
	public static int targetScrollY;
	public boolean enabled;
	private int rowHeight = 1;
	private int viewHeight;
	private int maxScroll;

	public void setContent(int count, int rowHeight, int viewHeight) {
		this.rowHeight = rowHeight;
		this.viewHeight = viewHeight;
		maxScroll = Math.max(0, count * rowHeight - viewHeight);
		// A shorter list pulls a target that now lies past the end back to the last full view.
		targetScrollY = Math.min(targetScrollY, maxScroll);
		enabled = true;
	}

	/** Scrolls just enough to show the row. */
	public void scrollTo(int index) {
		if (index * rowHeight < targetScrollY) {
			targetScrollY = Math.max(0, index * rowHeight);
		} else if ((index + 1) * rowHeight > targetScrollY + viewHeight) {
			targetScrollY = Math.min(maxScroll, (index + 1) * rowHeight - viewHeight);
		}
	}

	public void update() {
		if (enabled && scrollY != targetScrollY) {
			// Moves half the gap plus one, so it never overshoots: from 0 toward 10 it goes 6, 9,
			// 10.
			scrollY += (targetScrollY - scrollY) / 2 + (targetScrollY > scrollY ? 1 : -1);
			ScrollBar.getInstance().setPosition(scrollY, targetScrollY);
		}
	}
}
