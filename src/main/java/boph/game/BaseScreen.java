package boph.game;

import boph.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game canvas with three soft keys: left, centre (the fire key) and right.
 */
public abstract class BaseScreen {
	public static int headerHeight = 20;
	public MenuItem leftButton;
	public MenuItem centerButton;
	public MenuItem rightButton;

	/** Makes this the current screen; the screen it replaces is told it was left. */
	public void onEnter() {
		if (GameCanvas.currentScreen != null && GameCanvas.currentScreen != this) {
			GameCanvas.currentScreen.semiExit();
		}
		GameCanvas.currentScreen = this;
	}

	/** Closes the popup menu the screen left open. */
	public void semiExit() {
		GameCanvas.popupMenu.visible = false;
	}

	public void handleKeys() {
		if (GameCanvas.keys[12] && leftButton != null) {
			leftButton.action.perform();
		} else if (GameCanvas.keys[13] && rightButton != null) {
			rightButton.action.perform();
		} else if (GameCanvas.keys[5] && centerButton != null) {
			centerButton.action.perform();
		}
	}

	public void update() {
		GameCanvas.scroller.update();
	}

	/** Draws the soft-key bar along the bottom edge, whatever translation the screen left. */
	public void paint(Graphics g) {
		if (leftButton == null && centerButton == null && rightButton == null) {
			return;
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		int top = GameCanvas.height - Fonts.small.getHeight() - 2;
		g.setColor(DrawUtil.palette[2]);
		g.fillRect(0, top, GameCanvas.width, GameCanvas.height - top);
		MenuItem[] buttons = { leftButton, centerButton, rightButton };
		for (int i = 0; i < 3; i++) {
			if (buttons[i] != null) {
				buttons[i].paint(g, GameCanvas.width * (1 + 2 * i) / 6, top + 1);
			}
		}
	}
}
