/*
 * Hands the choice to the friend list's deleteFriend; this action keeps no state of its own.
 */
package boph.game;

final class FriendDeleteAction implements GameAction {
    private final FriendListScreen screen;

    FriendDeleteAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.deleteFriend();
    }
}
