/*
 * Runs loadNextPage on the friend list it was built with.
 */
package boph.game;

final class FriendMoreAction implements GameAction {
    private final FriendListScreen screen;

    FriendMoreAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.loadNextPage();
    }
}
