package boph.game;

import boph.game.main.GameCanvas;

import java.util.Vector;

/**
 * The bread panel (tile flags 36, 37): the catalog items of one category offered in a menu dialog.
 */
public final class ItemPanel {
	public final void show(String title, int category) {
		Vector items = new Vector();
		for (int i = 0; i < Zones.itemInfos.size(); i++) {
			ItemInfo info = (ItemInfo) Zones.itemInfos.elementAt(i);
			if (info.type == category) {
				items.addElement(new MenuItem(Skills.label(info), new BuyItemAction(null, info)));
			}
		}
		items.addElement(GameCanvas.cancelItem);
		GameCanvas.showMenu(title, items);
	}
}
