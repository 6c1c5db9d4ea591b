/*
 * Picks the server and the character name before connecting. The up and down keys change
 * canvas.serverIndex, which is kept on the canvas and read by paint. The fire key swaps the
 * display to a text box whose command copies the text back into name. The left soft key builds a
 * popup of four entries, and the login entry takes the name as it stands at that moment.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The start screen: up/down picks the server, fire types the name, the left soft key opens the
 * menu (log in, play without a name, clear the cache, check for an update).
 */
public final class TitleScreen extends BaseScreen implements GameAction, CommandListener {
	private final GameCanvas canvas;
	private String name = "";
	private TextBox nameBox;

	public TitleScreen(GameCanvas canvas) {
		this.canvas = canvas;
		leftButton = new MenuItem("Menu", this);
	}

	// the left soft key: the start menu
	public final void perform() {
		Vector items = new Vector();
		// The name is captured when the menu is built, so a name typed afterwards needs the menu
		// opened again.
		items.addElement(new MenuItem("Đăng nhập", new ConnectCommand(canvas, name)));
		items.addElement(new MenuItem("Chơi ngay", new ConnectDefaultCommand(canvas)));
		items.addElement(new MenuItem("Xóa bộ nhớ tạm", new ClearCacheCommand(canvas)));
		items.addElement(new MenuItem("Kiểm tra cập nhật", new UpdateCommand(canvas)));
		GameCanvas.popupMenu.show(items, 0);
	}

	public final void handleKeys() {
		super.handleKeys();
		int count = GameMidlet.serverNames.length;
		if (GameCanvas.keys[2]) {
			// Adding count before subtracting keeps the index from going negative: with 3 servers,
			// up from 0 gives (0 + 3 - 1) % 3 = 2.
			canvas.serverIndex = (canvas.serverIndex + count - 1) % count;
		} else if (GameCanvas.keys[8]) {
			canvas.serverIndex = (canvas.serverIndex + 1) % count;
		} else if (GameCanvas.keys[5]) {
			// The box starts with the current name and takes at most 20 characters.
			nameBox = new TextBox("Tên nhân vật", name, 20, TextField.ANY);
			nameBox.addCommand(new Command("OK", Command.OK, 1));
			nameBox.setCommandListener(this);
			Display.getDisplay(GameMidlet.instance).setCurrent(nameBox);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		// OK is the only command added, so any command keeps the typed text and returns to the
		// canvas.
		name = nameBox.getString();
		Display.getDisplay(GameMidlet.instance).setCurrent(canvas);
	}

	public final void paint(Graphics g) {
		g.setColor(0xa0c8f0);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		Fonts.regular.drawString(g, "Máy chủ (lên/xuống)", GameCanvas.centerX, GameCanvas.centerY - 40, 2);
		Fonts.regular.drawString(g, GameMidlet.serverNames[canvas.serverIndex], GameCanvas.centerX, GameCanvas.centerY - 24, 2);
		Fonts.regular.drawString(g, "Tên (phím 5)", GameCanvas.centerX, GameCanvas.centerY, 2);
		Fonts.regular.drawString(g, name, GameCanvas.centerX, GameCanvas.centerY + 16, 2);
		super.paint(g);
	}
}
