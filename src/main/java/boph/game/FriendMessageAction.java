/*
 * Hands the choice to the friend list's openFriend, with no focus check here.
 */
package boph.game;

final class FriendMessageAction implements GameAction {
    private final FriendListScreen screen;

    FriendMessageAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.openFriend();
    }
}
