package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a farm popup or list: an icon before its caption. The text stays the label of the
 * centre key; list rows caption themselves with a price or a count.
 */
class FarmMenuItem extends MenuItem {
   private Sprite icon;
   private int frame;

   FarmMenuItem(String text, GameAction action, Sprite icon, int frame) {
      super(text, action);
      this.icon = icon;
      this.frame = frame;
   }

   String caption() {
      return text;
   }

   /** "name: 20 xu, 1 lượng", leaving out a price of 0. */
   static String price(String name, int[] prices) {
      StringBuffer s = new StringBuffer(name).append(':');
      if (prices[0] > 0) {
         s.append(' ').append(prices[0]).append(" xu");
      }
      if (prices[1] > 0) {
         s.append(prices[0] > 0 ? ", " : " ").append(prices[1]).append(" l\u01b0\u1ee3ng");
      }
      return s.toString();
   }

   public void paint(Graphics g, int x, int y) {
      String caption = caption();
      icon.draw(frame, x - Fonts.regular.stringWidth(caption) / 2 - 2, y, 0, Graphics.TOP | Graphics.RIGHT, g);
      Fonts.regular.drawString(g, caption, x, y, 2);
   }
}
