/*
 * Performing it calls refresh() on the HomeScreen passed to the constructor.
 */
package boph.game;

final class RefreshAction implements GameAction {
    private HomeScreen screen;

    RefreshAction(HomeScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        screen.refresh();
    }
}
