/*
 * The Đóng soft key: back to the screen the chat was opened from.
 */
package boph.game;

final class ChatCloseAction implements GameAction {
    public final void perform() {
        ChatScreen.getInstance().close();
    }
}
