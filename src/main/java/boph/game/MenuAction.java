package boph.game;

/** The farm's "Menu" key: back, or leave the farm. */
final class MenuAction implements GameAction {
   private HudController screen;

   MenuAction(HudController screen) {
      this.screen = screen;
   }

   public final void perform() {
      screen.showExitMenu();
   }
}
