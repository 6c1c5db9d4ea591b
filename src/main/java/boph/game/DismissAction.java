/*
 * Performing it calls the static HomeScreen.dismiss(), not an instance method.
 */
package boph.game;

final class DismissAction implements GameAction {
    private HomeScreen screen;

    DismissAction(HomeScreen screen) {
        this.screen = screen;
    }

    public final void perform() {
        HomeScreen.dismiss();
    }
}
