/*
 * One shared instance keeps a conversation for each player id, created on first use, and shows one
 * of them at a time. showConversation remembers the screen it replaces so that close can go back
 * to it, and addMessage stores incoming lines. The Viết key hands the display to a TextBox;
 * commandAction sends on Gửi and then always gives the display back to the game canvas.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Private chat with one player at a time. "Viết" (the screen's own action) opens a TextBox for
 * the message; "Đóng" goes back to the return screen.
 */
public final class ChatScreen extends BaseScreen implements GameAction, CommandListener {
    private static ChatScreen instance;
    /**
     * Id of the conversation on screen; addMessage and sends use it.
     */
    public int activeId;
    private Hashtable conversations = new Hashtable();
    private Conversation conversation;
    private BaseScreen returnScreen;
    TextBox input = new TextBox("Nhắn tin", "", 100, TextField.ANY);
    Command sendCommand = new Command("Gửi", Command.OK, 1);
    private Command cancelCommand = new Command("Hủy", Command.BACK, 1);

    public static ChatScreen getInstance() {
        if (instance == null) {
            instance = new ChatScreen();
        }
        return instance;
    }

    private ChatScreen() {
        // The screen is its own action, so Viết runs perform.
        leftButton = new MenuItem("Viết", this);
        rightButton = new MenuItem("Đóng", new ChatCloseAction());
        input.addCommand(sendCommand);
        input.addCommand(cancelCommand);
        input.setCommandListener(this);
    }

    public Conversation getConversation(int id) {
        // Integer keys with equal values match, so each id maps to one conversation.
        Conversation c = (Conversation) conversations.get(new Integer(id));
        if (c == null) {
            c = new Conversation(id);
            conversations.put(new Integer(id), c);
        }
        return c;
    }

    public void openChat(int id, String name) {
        Conversation c = getConversation(id);
        c.name = name;
        showConversation(c);
    }

    public void setReturnScreen(BaseScreen screen) {
        returnScreen = screen;
    }

    public void showConversation(Conversation c) {
        // Opening a chat while chat is already showing keeps the earlier return screen, so close
        // never leads back to chat itself.
        if (GameCanvas.currentScreen != this) {
            returnScreen = GameCanvas.currentScreen;
        }
        conversation = c;
        activeId = c.id;
        onEnter();
    }

    void close() {
        returnScreen.onEnter();
    }

    /** A message from another player; a notice shows it unless its conversation is on screen. */
    public void addMessage(int id, String name, String text) {
        Conversation c = getConversation(id);
        c.name = name;
        c.lines.addElement(name + ": " + text);
        // A notice is shown while on another screen or on another player's conversation.
        if (GameCanvas.currentScreen != this || activeId != id) {
            GameCanvas.showNotice(name + ": " + text);
        }
    }

    public void perform() {
        // Clears the text of the previous message.
        input.setString("");
        Display.getDisplay(GameMidlet.instance).setCurrent(input);
    }

    public void commandAction(Command command, Displayable d) {
        String text = input.getString();
        // Hủy, or Gửi with empty text, sends nothing.
        if (command == sendCommand && text.length() > 0) {
            PacketSender.getInstance().sendMessage(activeId, text);
            conversation.lines.addElement(GameMidlet.player.name + ": " + text);
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public void paint(Graphics g) {
        g.setColor(DrawUtil.palette[1]);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        DrawUtil.drawFrame(g, conversation.name, 0, 0, GameCanvas.width - 8, GameCanvas.height - 8, 70);
        // The newest lines at the bottom, as many as fit under the title.
        int lineHeight = Fonts.small.getHeight();
        int y = GameCanvas.height - 2 * lineHeight - 8;
        g.setClip(6, headerHeight + 4, GameCanvas.width - 12, y + lineHeight - headerHeight - 4);
        for (int i = conversation.lines.size() - 1; i >= 0 && y + lineHeight > headerHeight + 4; i--) {
            Fonts.small.drawString(g, (String) conversation.lines.elementAt(i), 8, y, 0);
            y -= lineHeight;
        }
        // The full clip is restored before the soft-key bar is drawn.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        super.paint(g);
    }
}
