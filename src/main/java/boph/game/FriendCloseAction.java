/*
 * Closes the friend list through clearAndReturn, the same step FriendChooseAction runs before a
 * visit.
 */
package boph.game;

final class FriendCloseAction implements GameAction {
    private final FriendListScreen screen;

    FriendCloseAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        FriendListScreen.clearAndReturn(screen);
    }
}
