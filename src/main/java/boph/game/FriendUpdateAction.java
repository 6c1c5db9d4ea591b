/*
 * Runs loadPrevPage on the friend list given at construction.
 */
package boph.game;

final class FriendUpdateAction implements GameAction {
    private final FriendListScreen screen;

    FriendUpdateAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.loadPrevPage();
    }
}
