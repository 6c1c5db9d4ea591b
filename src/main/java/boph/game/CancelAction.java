/*
 * Performing it passes the stored JobScreen to the static JobScreen.cancel method.
 */
package boph.game;

final class CancelAction implements GameAction {
    private JobScreen target;

    CancelAction(JobScreen target) {
        this.target = target;
    }

    public final void perform() {
        JobScreen.cancel(target);
    }
}
