package boph.game;

/** An animal for sale: its icon, name and prices. */
final class ProductShopEntry extends FarmMenuItem {
   private Product product;

   ProductShopEntry(HudController screen, String label, ProductShopAction action, int index, Product product) {
      super(label, action, HudController.livestockIcons, index);
      this.product = product;
   }

   String caption() {
      return price(product.name, product.prices);
   }
}
