package boph.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A farm animal: kind 50 chicken, 51 cow, 52 pig, 53 dog. It walks about the yard and chooses a
 * new target each time it arrives. A hungry one heads for its feed once it is out (feedOut, set by
 * FeedConfirmAction), a chicken for grain on the ground, and eats there.
 */
public class Animal extends Character {
   /** Feed put out, by kind - 50. */
   public static boolean[] feedOut = new boolean[4];
   public byte kind;
   public int energy = 100;
   public boolean[] diseases = new boolean[2];
   public boolean hungry;
   public boolean headingHome;
   public int stage;
   public int age;
   public int products;
   public int mode;
   public Point target;
   public int idleTicks;

   public Animal() {
   }

   /** Somewhere in the yard, as the dog spawns. */
   public Animal(int id, byte kind) {
      this(288 + (MathUtil.random(126) << 2), 48 + (MathUtil.random(30) << 2), id, kind);
   }

   public Animal(int x, int y, int id, byte kind) {
      super(x, y);
      this.id = id;
      this.kind = kind;
      speed = 1;
      reset();
   }

   public static Animal find(Vector animals, int id) {
      for (int i = 0; i < animals.size(); i++) {
         Animal animal = (Animal)animals.elementAt(i);
         if (animal.id == id) {
            return animal;
         }
      }
      return null;
   }

   public void heal() {
      diseases[0] = false;
      diseases[1] = false;
   }

   public void reset() {
      target = new Point();
      chooseTarget();
   }

   public void moveTo(Point p) {
      target = p;
      targetX = p.x;
      targetY = p.y;
      direction = p.x < x ? LEFT : 0;
   }

   /** The first grain thrown that lies on the ground, or null. */
   private static Item grain() {
      for (int i = 0; i < HudController.feedParticles.size(); i++) {
         Item grain = (Item)HudController.feedParticles.elementAt(i);
         if (grain.y >= grain.groundY) {
            return grain;
         }
      }
      return null;
   }

   /** Where this animal eats: a grain, its trough or the dog's bowl; null when there is nothing. */
   private Point feedSpot() {
      switch (kind) {
         case 50:
            Item grain = grain();
            return grain == null ? null : new Point(grain.x, grain.y);
         case 51:
            return PowerUps.primarySpot;
         case 52:
            return PowerUps.secondarySpot;
         default:
            return Dog.homeTarget;
      }
   }

   /** Called on arrival: eats when at its feed, then chooses the next target. */
   public void chase() {
      Point spot = feedSpot();
      if (headingHome && spot != null && MathUtil.abs(spot.x - x) <= 15 && MathUtil.abs(spot.y - y) <= 10) {
         headingHome = false;
         hungry = false;
         if (kind == 50) {
            Item grain = grain();
            HudController.feedParticles.removeElement(grain);
            TileMap.effects.removeElement(grain);
         }
         HudController.onFeederComplete(kind - 50, id);
      }
      chooseTarget();
   }

   public void chooseTarget() {
      Point spot = feedSpot();
      if (headingHome && spot != null) {
         mode = 2;
         moveTo(spot);
      } else {
         headingHome = false;
         mode = 1;
         idleTicks = MathUtil.random(60);
         moveTo(new Point(288 + (MathUtil.random(126) << 2), 24 + (MathUtil.random(36) << 2)));
      }
   }

   public void update() {
      if (this instanceof Dog) {
         ((Dog)this).updateDog();
      } else if (!headingHome) {
         headingHome = (kind == 50 || feedOut[kind - 50] && hungry) && feedSpot() != null;
      }
      if (idleTicks > 0) {
         idleTicks--;
      } else {
         if (x == targetX && y == targetY) {
            chase();
         }
         super.update();
      }
   }

   public void paint(Graphics g) {
      super.paint(g);
      Sprite sprite = HudController.animalSprites[kind - 50][stage];
      // transform 2 mirrors the sprite, which faces right
      sprite.draw(state == 1 ? frame / 4 : 0, x, y, direction == LEFT ? 2 : 0, Graphics.BOTTOM | Graphics.HCENTER, g);
      if (diseases[0] || diseases[1]) {
         HudController.sickIcon.draw(0, x, y - sprite.frameHeight, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
      }
   }
}
