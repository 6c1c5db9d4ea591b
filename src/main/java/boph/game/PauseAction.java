/*
 * Performing it calls pause() on the JobScreen passed to the constructor.
 */
package boph.game;

final class PauseAction implements GameAction {
    private JobScreen target;

    PauseAction(JobScreen target) {
        this.target = target;
    }

    public final void perform() {
        target.pause();
    }
}
