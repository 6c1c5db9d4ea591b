/*
 * Performing it calls the static HomeScreen.resume(), not an instance method.
 */
package boph.game;

final class ResumeAction implements GameAction {
    ResumeAction(HomeScreen screen) {
    }

    public final void perform() {
        HomeScreen.resume();
    }
}
