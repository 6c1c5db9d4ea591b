/*
 * Menu entry pairing a label with the action it triggers; paint draws the label in the regular
 * font at the given point, and update does nothing here, so a subclass may override it.
 */
package boph.game;

import javax.microedition.lcdui.Graphics;

public class MenuItem {
    public String text;

    public GameAction action;

    public void update() {
    }

    public void paint(Graphics g, int x, int y) {
        Fonts.regular.drawString(g, this.text, x, y, 2);
    }

    public MenuItem(String text, GameAction action) {
        super();
        this.text = text;
        this.action = action;
    }

}
