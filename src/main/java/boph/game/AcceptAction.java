/*
 * Performing it calls accept() on the shared HomeScreen.current instance.
 */
package boph.game;

final class AcceptAction implements GameAction {
    AcceptAction(HomeScreen screen) {
    }

    public final void perform() {
        HomeScreen.current.accept();
    }
}
