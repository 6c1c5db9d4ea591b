package boph.game;

/** The centre key on a plot tile: the plot's menu. */
final class CursorAction implements GameAction {
   private HudController screen;

   CursorAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.onTileTapped();
   }
}
