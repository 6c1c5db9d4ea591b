/*
 * Opens the farm of the friend focused on the list, closing the list before the visit starts.
 */
package boph.game;

/** "Chọn" on the farm lobby: visits the focused friend's farm. */
final class FriendChooseAction implements GameAction {
    private final FriendListScreen screen;

    FriendChooseAction(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        // An out-of-range focus, as on an empty list, does nothing.
        if (screen.focusIndex >= 0 && screen.focusIndex < FriendListScreen.friendList.size()) {
            Monster friend = (Monster) FriendListScreen.friendList.elementAt(screen.focusIndex);
            // The friend is read before the list is cleared.
            FriendListScreen.clearAndReturn(screen);
            HudController.onVisit(friend.id);
        }
    }
}
