package boph.game;

import javax.microedition.lcdui.Graphics;

/**
 * A plot of a farm field (kind 100): its crop (plantId -1 when empty) at a growth stage 0 to 5,
 * 6 when dead or spent, with its worms and weeds drawn on it.
 */
public final class PlotObject extends MapObject {
   public int plantId = -1;
   public byte tileKind;
   public int stage;
   public int harvestPercent;
   public boolean hasWorms;
   public boolean hasGrass;
   public int fertilizer;
   public int tileX;
   public int tileY;
   public int growTime;
   public boolean dry;
   public long ticks;

   public PlotObject() {
      super(100, 0, 0, 24);
   }

   public void paint(Graphics g) {
      if (plantId != -1 && stage < 6) {
         IconInfo icon = Catalog.iconInfos[Catalog.getPlant(plantId).stageIcons[stage]];
         g.drawRegion(Catalog.iconImages[icon.imageIndex], 0, 0, icon.size, icon.size, 0, x + icon.offsetX, y + icon.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
      }
      if (hasWorms) {
         g.drawImage(HudController.pestImages[0], x - 6, y, Graphics.BOTTOM | Graphics.HCENTER);
      }
      if (hasGrass) {
         g.drawImage(HudController.pestImages[1], x + 6, y, Graphics.BOTTOM | Graphics.HCENTER);
      }
   }
}
