package boph.game;

/** A care item (101 to 103) used on the plot under the cursor. */
final class UseCareItemAction implements GameAction {
   private HudController screen;
   private InventoryItem item;

   UseCareItemAction(HudController screen, InventoryItem item, int careIndex) {
      this.screen = screen;
      this.item = item;
   }

   public final void perform() {
      screen.useCareItem(item.id);
   }
}
