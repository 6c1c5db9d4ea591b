/*
 * A singleton tabbed list screen. show stores the tab titles, one Vector of MenuItems per tab and
 * an icon, then enters the screen. handleKeys moves the tab, the row and a static quantity that
 * other code reads through hasSelection and getQuantity. On every key pass the focused row becomes
 * the centre button, so fire runs that row's action.
 */
package boph.game;

import boph.game.main.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm's tabbed lists (shop, store). 4 and 6 change the tab, 2 and 8 the row, 1 and 3 the
 * quantity; the centre key runs the row's own action, "Đóng" goes back to the farm.
 */
public final class Menus extends BaseScreen implements GameAction {
   private static Menus instance;
   /**
    * Static so item actions can read it without the instance; it goes back to 0 on every tab or
    * row change.
    */
   private static int quantity;
   private String[] titles;
   private Vector[] lists;
   private Image icon;
   private int tab;
   private int focus;

   public static Menus getInstance() {
      if (instance == null) {
         instance = new Menus();
      }
      return instance;
   }

   private Menus() {
      rightButton = new MenuItem("\u0110\u00f3ng", this);
   }

   public final void reset() {
      tab = 0;
      focus = 0;
      quantity = 0;
   }

   public final void show(String[] titles, Vector[] lists, Image icon) {
      this.titles = titles;
      this.lists = lists;
      this.icon = icon;
      onEnter();
   }

   /** True once a quantity is chosen for the focused row. */
   public static boolean hasSelection() {
      return quantity > 0;
   }

   public static int getQuantity() {
      return quantity;
   }

   public static void showSelectionHint() {
      GameCanvas.showInfo("H\u00e3y ch\u1ecdn s\u1ed1 l\u01b0\u1ee3ng b\u1eb1ng ph\u00edm 1 v\u00e0 3.");
   }

   /** "Đóng": back to the farm. */
   public final void perform() {
      HudController.getInstance().onEnter();
   }

   public final void handleKeys() {
      boolean[] keys = GameCanvas.keys;
      Vector rows = lists[tab];
      if (keys[4] || keys[6]) {
         // Adding length - 1 steps back one tab without going negative: with 3 tabs, tab 0 becomes
         // (0 + 2) % 3 = 2.
         tab = (tab + (keys[4] ? titles.length - 1 : 1)) % titles.length;
         focus = 0;
         quantity = 0;
      } else if ((keys[2] || keys[8]) && rows.size() > 0) {
         // Rows wrap the same way; an empty tab skips this branch, so there is no modulo by zero.
         focus = (focus + (keys[2] ? rows.size() - 1 : 1)) % rows.size();
         quantity = 0;
      } else if (keys[1] && quantity > 0) {
         quantity--;
      } else if (keys[3]) {
         quantity++;
      }
      // Read again because the tab may have just changed.
      rows = lists[tab];
      // There is no centre button when the tab has no row at the focus.
      centerButton = focus < rows.size() ? (MenuItem)rows.elementAt(focus) : null;
      super.handleKeys();
   }

   public final void paint(Graphics g) {
      int rowHeight = Fonts.regular.getHeight() + 4;
      int height = GameCanvas.height - 24;
      DrawUtil.drawFrame(g, titles[tab], 0, -12, GameCanvas.width - 8, height, 60);
      if (icon != null) {
         g.drawImage(icon, 8, 4, Graphics.TOP | Graphics.LEFT);
      }
      int top = BaseScreen.headerHeight + 6;
      int rows = (height - BaseScreen.headerHeight - rowHeight - 12) / rowHeight;
      Vector list = lists[tab];
      // The first row drawn is chosen so that, once the focus passes the first screen, the focused
      // row is the last one visible.
      for (int i = Math.max(0, focus - rows + 1), n = 0; i < list.size() && n < rows; i++, n++) {
         if (i == focus) {
            DrawUtil.drawHighlight(g, 8, top + n * rowHeight, GameCanvas.width - 16, rowHeight);
         }
         ((MenuItem)list.elementAt(i)).paint(g, GameCanvas.centerX + 8, top + n * rowHeight + 2);
      }
      Fonts.small.drawString(g, "S\u1ed1 l\u01b0\u1ee3ng: " + quantity + "   < " + (tab + 1) + "/" + titles.length + " >", GameCanvas.centerX, height - rowHeight, 2);
      super.paint(g);
   }
}
