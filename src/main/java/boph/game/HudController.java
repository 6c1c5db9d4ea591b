/*
 * Runs the farm screen as one shared HudController. It loads farm images, lays the current farm's
 * plots onto the TileMap, moves a tile cursor and plays tool animations each frame, and builds the
 * popup menus for planting, tending, feeding, buying and selling. Most state is static and shared:
 * the plot, seed, item, produce and animal lists, the cursor and the current action mode. Player
 * choices go out as PacketSender requests carrying ownerId, while static methods such as
 * updatePlantGrowth, harvestPlot, addItem and sellAnimal apply incoming results to those same
 * lists. update and paint read the cursor, fieldOrigins and plots that enterFarm sets up. A tool
 * action runs in three steps: setActionMode, then update starting the effect, then finishAction
 * about thirty frames later.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudController extends BaseScreen {
   /**
    * Created on the first getInstance call and reused after that, so the menu commands built in
    * the constructor are made once.
    */
   private static HudController instance;
   /**
    * Id of the farm on screen. It is compared with the player's id to tell owner from visitor, and
    * it is sent with every farm request.
    */
   public static int ownerId;
   /**
    * Friend record of a visited farm's owner, found in enterFarm. paint draws its name on the
    * sign, so it must be set whenever ownerId differs from the player.
    */
   private Monster owner;
   /**
    * Owned plots in plot-index order, where index = field * plotsPerField + slot. enterFarm
    * replaces the whole Vector.
    */
   private static Vector plots = new Vector();
   /**
    * Seed stock, replaced by loadData. PlantSeedAction refers to entries by position, so entries
    * must keep their order while a seed menu is open.
    */
   private static Vector seeds = new Vector();
   /**
    * Tool, medicine and feed stock, keyed by item id from 101 upward. There is no initial Vector,
    * so loadData must run before any lookup.
    */
   private static Vector items;
   private static Vector produce = new Vector();
   public static Vector animals = new Vector();
   /**
    * Feed grains thrown by showFeedMenu. update moves them until each reaches its own groundY.
    * Their count is subtracted from the chicken feed stock before more are thrown.
    */
   public static Vector feedParticles;
   public static Image[] pestImages;
   public static Image[] productImages;
   public static Image buyLandImage;
   public static Image coinImage;
   public static Sprite itemSprite;
   public static Sprite livestockIcons;
   public static Sprite pestIcons;
   public static Sprite troughSprite;
   public static Sprite dogBowlSprite;
   public static Sprite milkBucketSprite;
   public static Sprite cutSprite;
   public static Sprite sickIcon;
   /**
    * Top-left tile of each field. plotIndexAt and buildPlots lay each field's plotsPerField slots
    * out from it, in rows fieldColumns wide.
    */
   public Point[] fieldOrigins;
   /**
    * Tile ids for plot states. The code uses index 1 as plowed ground (planting needs it), 2 as an
    * empty owned plot, 3 as a dry planted plot and 4 as a watered planted plot. Index 0 ends the
    * run of unowned tiles in buildPlots.
    */
   private int[] tileKinds = new int[]{41, 42, 43, 44, 45};
   /**
    * Tile under the player's facing side when it is a plot or the buy-land tile. Otherwise it is
    * (-1, -1).
    */
   public static Point cursor;
   public static Point signPos;
   /**
    * -1 means idle. Modes 0 and 1 are completed by finishAction as plowing and watering. Modes 2
    * to 4 are set by item use. Each mode is also a row index into ACTION_FRAMES.
    */
   public static byte actionMode;
   public static byte actionFrame;
   /**
    * Tile the running action aims at. finishAction finds the plot by matching this against each
    * plot's tileX and tileY.
    */
   private Point actionTarget;
   /**
    * Cycles 0 to 9 and picks the column of ACTION_FRAMES.
    */
   private int frameCounter;
   private static int plotsPerField;
   private static int fieldColumns;
   /**
    * Counts frames of the running action. When it passes 30, finishAction runs, so each action
    * lasts about 31 frames.
    */
   private int actionTicks;
   /**
    * Time of the last farm reload. update asks for a new visit once more than 300 seconds have
    * passed, and using fertilizer resets it.
    */
   public long lastRefresh;
   private long lastTick;
   /**
    * Frame counter for the animal status bubble. It is shared across instances because it is
    * static.
    */
   private static int bubbleTicks;
   /**
    * One row per action mode. Each row holds two frames, each shown for five of the ten
    * frameCounter steps.
    */
   private static final byte[][] ACTION_FRAMES;
   private static MenuItem cursorCommand;
   private static MenuItem menuCommand;
   private static MenuItem animalCommand;
   public static Sprite[][] animalSprites;
   /**
    * Width and height of each animal sprite frame, indexed by type * 3 + stage.
    */
   private static byte[][] animalSpriteSizes;
   public Point origin = new Point();
   /**
    * Runs 0 to 7. Halving it makes the cursor marker bob by 0 to 3 pixels.
    */
   private int cursorBob = 0;

   /**
    * Lazily creates the shared screen. It is not synchronized, so the first call must come from a
    * single thread.
    */
   public static HudController getInstance() {
      if (instance == null) {
         instance = new HudController();
      }

      return instance;
   }

   /**
    * Stops any playing music before the base screen's semi-exit.
    */
   public final void semiExit() {
      if (Music.current != null) {
         Music.current.stop();
      }
      super.semiExit();
   }

   /**
    * Frees cached resources and then reloads the farm images. It resets animalSprites to four
    * empty type slots, so enterFarm loads each animal sprite again on first use.
    */
   public static void loadResources() {
      ResourceCache.releaseAll();
      ResourceCache.collectGarbage();
      animalSprites = new Sprite[4][];
      ResourceLoader.open("/farm.av");
      cutSprite = new Sprite(ResourceLoader.loadImage("cut"), 24, 24);
      buyLandImage = ResourceLoader.loadImage("buyLand");
      itemSprite = new Sprite(ResourceLoader.loadImage("vatPham"), 16, 16);
      pestImages = new Image[2];
      pestImages[0] = ResourceLoader.loadImage("worm");
      pestImages[1] = ResourceLoader.loadImage("grass");
      pestIcons = new Sprite(ResourceLoader.loadImage("coSauCo"), 13, 9);
      livestockIcons = new Sprite(ResourceLoader.loadImage("iconGiasuc"), 16, 16);
      ResourceLoader.close();
   }

   /**
    * Loads the product images and the milk bucket sprite, and builds the cursor, menu and animal
    * commands. The left soft key starts on the menu command.
    */
   public HudController() {
      ResourceLoader.open("/farm.av");
      productImages = new Image[2];
      productImages[0] = ResourceLoader.loadImage("oga");
      productImages[1] = ResourceLoader.loadImage("trunga");

      milkBucketSprite = new Sprite(ResourceLoader.loadImage("thungsuabo"), 11, 14);

      ResourceLoader.close();
      cursorCommand = new MenuItem("", new CursorAction(this));
      menuCommand = new MenuItem("Menu", new MenuAction(this));

      animalCommand = new MenuItem("", new AnimalAction(this));

      this.leftButton = menuCommand;
   }

   /**
    * Adds the exit entry only when Dog.visiting is false. While a visitor is harvesting, only the
    * back item is offered.
    */
   public final void showExitMenu() {
      Vector options = new Vector();
      options.addElement(GameCanvas.gameMenu.backItem);

      MenuItem exitItem = new MenuItem("Tho\u00e1t", new ExitFarmAction(this));

      if (!Dog.visiting) {
         options.addElement(exitItem);
      }

      GameCanvas.popupMenu.show(options, 0);
   }

   /**
    * Shows the waiting screen and sends request 8. Leaving the farm depends on the reply to that
    * request.
    */
   protected static void exitFarm() {
      GameCanvas.showWaiting();
      PacketSender.getInstance().send(8);
   }

   protected final void onTileTapped() {
      int index;
      // First pass over empty plots: a plot that is not plowed gets the care menu, and a plowed
      // one gets the seed menu.
      if ((index = this.plotIndexAt(cursor.x, cursor.y)) < plots.size()) {
         PlotObject plot;
         if ((plot = (PlotObject)plots.elementAt(index)).plantId == -1 && plot.tileKind != this.tileKinds[1]) {
            this.showCareMenu();
            return;
         }

         if (plot.plantId == -1 && plot.tileKind == this.tileKinds[1]) {
            this.showSeedMenu();
            return;
         }
      }

      // Planted plots and the buy-land tile are handled here, and only while the player is not
      // busy with an action (state -1) and the map is not 14.
      if (GameMidlet.player.state != -1 && TileMap.currentMapId != 14) {
         int plotIndex = this.plotIndexAt(cursor.x, cursor.y);
         int size = plots.size();
         // The first index past the owned plots is the plot that can be bought
         if (plotIndex == size) {
            GameCanvas.showInfo("\u0110ang l\u1ea5y gi\u00e1 \u00f4 \u0111\u1ea5t.");
            PacketSender.getInstance().requestLandPrice(ownerId);
         }

         if (plotIndex < size) {
            PlotObject plot;
            if ((plot = (PlotObject)plots.elementAt(plotIndex)).plantId == -1) {
               this.showSeedMenu();
               return;
            }

            // Stage 5 is the highest growing stage buildPlots allows, so it marks a ripe crop.
            // Other planted stages open the care menu.
            if (plot.stage == 5) {
               int ripeIndex = this.plotIndexAt(cursor.x, cursor.y);
               PlotObject ripe = (PlotObject)plots.elementAt(ripeIndex);
               // A visitor may take from a ripe plot only while its harvestPercent is below 20.
               // Dog.visiting records that a visitor is harvesting, which hides the exit
               // option and blocks visits to other farms.
               if (GameMidlet.player.id == ownerId || ripe.harvestPercent < 20) {
                  Dog.visiting = GameMidlet.player.id != ownerId;
                  PacketSender.getInstance().requestHarvest(ownerId, ripeIndex);
                  return;
               }

               GameCanvas.showInfo("\u0110\u1eebng tham lam qu\u00e1.");
            } else {
               this.showCareMenu();
            }
         }

      }
   }

   /**
    * Lists each seed as name(count). PlantSeedAction receives the list position i, and
    * plantSelectedSeed later reads seeds at that same position.
    */
   private void showSeedMenu() {
      if (seeds.size() == 0) {
         GameCanvas.showInfo("Kho \u0111\u00e3 h\u1ebft gi\u1ed1ng.");
      } else {
         Vector options = new Vector();
         int size = seeds.size();

         for(int i =0; i< size; i+=1) {
            InventoryItem seed = (InventoryItem)seeds.elementAt(i);
            options.addElement(new SeedMenuItem(this, seed.name + "(" + seed.count + ")", new PlantSeedAction(this, i), seed));
         }

         GameCanvas.popupMenu.show(options, GameCanvas.menuX, GameCanvas.height - 48, 24);
      }
   }

   /**
    * Offers the two payment currencies plus cancel. The question text comes from the caller.
    */
   public final void showBuyPlotMenu(String question) {
      Vector options;
      (options = new Vector()).addElement(new MenuItem("xu", new PayCoinsAction(this)));
      options.addElement(new MenuItem("l\u01b0\u1ee3ng", new PayGoldAction(this)));
      options.addElement(GameCanvas.cancelItem);
      GameCanvas.showMenu(question, options);
   }

   /**
    * Plowing and watering are always offered. Each care item with id 101 to 103 that is in stock
    * is also listed, with its index 0 to 2.
    */
   private void showCareMenu() {
      Vector options = new Vector();
      WaterMenuItem water = new WaterMenuItem(this, "T\u01b0\u01a1i n\u01b0\u1edbc", new WaterAction(this));
      options.addElement(new PlowMenuItem(this, "L\u00e0m \u0111\u1ea5t", new PlowAction(this)));
      options.addElement(water);

      for(int i = 0; i <  3; i += 1) {
         InventoryItem item;
         if ((item = InventoryItem.find(items, i + 101)) != null) {
            String label = item.name + "(" + item.count + ")";
            options.addElement(new CareMenuItem(this, label, new UseCareItemAction(this, item, i), i));
         }
      }

      GameCanvas.popupMenu.show(options, GameCanvas.menuX, GameCanvas.height - 48, 24);
   }

   /**
    * Works on the animal selected on the map. Item 104 is refused when energy is already 100.
    * Items 105 and 106 check the disease slot id - 105 (105 maps to 0, 106 maps to 1) and heal it
    * locally with action mode 4. Any other id is sent without a check.
    */
   protected final void useItem(InventoryItem item) {
      if (TileMap.selectedTarget == null) {
         return;
      }
      Animal target = Animal.find(animals, TileMap.selectedTarget.id);
      switch (item.id) {
         case 104:
            if (target.energy == 100) {
               GameCanvas.showInfo("Kh\u00f4ng c\u1ea7n thu\u1ed1c b\u1ed5");
               return;
            }

            break;
         case 105:
         case 106:
            if (!target.diseases[item.id - 105]) {
               GameCanvas.showInfo("Kh\u00f4ng c\u00f3 b\u1ec7nh");
               return;
            }

            target.heal();
            this.setActionMode((byte)4);
            break;
      }

      PacketSender.getInstance().requestUseItem(ownerId, TileMap.selectedTarget.id, item.id);
      // Stock is reduced locally right away, and an item whose count reaches zero is dropped from
      // the list.
      item.count -= 1;
      if (item.count <= 0) {
         items.removeElement(item);
      }

   }

   /**
    * Applies care item itemId to the plot under the cursor. It returns quietly when the cursor is
    * off the owned plots, the item list is empty or the stock is used up.
    */
   protected final void useCareItem(int itemId) {
      int index;
      if ((index = this.plotIndexAt(cursor.x, cursor.y)) >= plots.size() || items.size() == 0) {
         return;
      }

      InventoryItem item;
      if ((item = InventoryItem.find(items, itemId)).count <= 0) {
         return;
      }

      PlotObject plot;
      // A stage above 5 means the crop is dead or already harvested, so it counts as no plant.
      if ((plot = (PlotObject)plots.elementAt(index)).plantId == -1 || plot.stage > 5) {
         GameCanvas.showInfo("Kh\u00f4ng c\u00f3 c\u00e2y.");
         return;
      }

      if (item.id == 102) {
         if (!plot.hasWorms) {
            GameCanvas.showInfo("Kh\u00f4ng c\u00f3 s\u00e2u.");
            return;
         }

         this.setActionMode((byte)3);
      }

      if (item.id == 103) {
         if (!plot.hasGrass) {
            GameCanvas.showInfo("Kh\u00f4ng c\u00f3 c\u1ecf.");
            return;
         }

         this.setActionMode((byte)3);
      }

      if (item.id == 101) {
         if (plot.fertilizer >= 100) {
            GameCanvas.showInfo("C\u00e2y \u0111\u00e3 \u0111\u1ee7 ph\u00e2n.");
            return;
         }

         // Using fertilizer postpones the five-minute reload timer in update.
         this.lastRefresh = System.currentTimeMillis();
         this.setActionMode((byte)2);
      }

      PacketSender.getInstance().requestUseItem(ownerId, index, item.id);
      item.count -= 1;
      if (item.count <= 0) {
         items.removeElement(item);
      }

   }

   /**
    * Applies the result of a care item to plot index. For fertilizer a change is shown as a
    * floating number, for example 60 becoming 100 shows +40 above the tile centre at tileX * 24 +
    * 12. Items 102 and 103 clear worms or grass.
    */
   public static void updatePlantGrowth(int index, int itemId, byte value) {
      PlotObject plot = (PlotObject)plots.elementAt(index);
      switch (itemId) {
         case 101:
            if (plot.fertilizer != value) {
               GameCanvas.showFloatingNumber(value - plot.fertilizer, plot.tileX * 24 + 12, plot.tileY * 24 - 12, -1);
            }

            plot.fertilizer = value;
            return;
         case 102:
            plot.hasWorms = false;
            return;
         case 103:
            plot.hasGrass = false;
            return;
         default:
      }
   }

   /**
    * Applies the result of an animal item. Energy changes show their difference above the animal,
    * and 105 or 106 clear disease slot 0 or 1. An unknown animal id is ignored.
    */
   public static void updateAnimal(int animalId, int itemId, byte value) {
      MathUtil.log(new StringBuffer("on using item: ").append(itemId).append("    ").append(value).toString());
      Animal animal;
      if ((animal = Animal.find(animals, animalId)) == null) {
         return;
      }

      switch(itemId) {
         case 104:
            if (animal.energy != value) {
               GameCanvas.showFloatingNumber(value - animal.energy, animal.x, animal.y - 30, -1);
            }

            animal.energy = value;
            return;
         case 105:
         case 106:
            animal.diseases[itemId - 105] = false;
            return;
         default:
      }
   }

   // Returns the plot index of the given tile, or -1 if the tile belongs to no field
   private int plotIndexAt(int column, int row) {
      // Scans fields in order. With 12 plots per field and 6 columns, a field is two rows of six.
      // If fieldOrigins[1] is (10, 4), tile (12, 5) is slot 1 * 6 + 2 = 8, so the result is 12 + 8
      // = 20.
      for(int field = 0; field < this.fieldOrigins.length; field+=1) {
         for(int slot = 0; slot < plotsPerField; slot+=1) {
            int tileX = this.fieldOrigins[field].x + slot % fieldColumns;
            int tileY = this.fieldOrigins[field].y + slot / fieldColumns;
            if (column == tileX && row == tileY) {
               return field * plotsPerField + slot;
            }
         }
      }

      return -1;
   }

   /**
    * Mode 4 aims at the selected animal's tile (pixel position / 24); other modes aim at the
    * cursor. The player walks to the vertical centre of the target row and to the right edge of
    * the tile when facing left, or the left edge otherwise. With tileSize 24 and target (5, 3),
    * that is y 84 and x 144 or 120.
    */
   private void setActionMode(byte md) {
      actionMode = md;
      if (md == 4) {
         this.actionTarget = new Point(TileMap.selectedTarget.x / 24, TileMap.selectedTarget.y / 24);
      } else {
         this.actionTarget = new Point(cursor.x, cursor.y);
      }

      GameMidlet.player.targetY = this.actionTarget.y * TileMap.tileSize + TileMap.tileSize / 2;
      if (GameMidlet.player.direction == Character.LEFT) {
         GameMidlet.player.targetX = this.actionTarget.x * TileMap.tileSize + TileMap.tileSize;
      } else {
         GameMidlet.player.targetX = this.actionTarget.x * TileMap.tileSize;
      }

   }

   // Places the plots on the map; the tile after the last owned plot offers land for sale
   private void buildPlots() {
      this.lastTick = System.currentTimeMillis();
      for(int field = 0; field < this.fieldOrigins.length; field+=1) {
         for(int slot = 0; slot < plotsPerField; slot+=1) {
            int tileX = this.fieldOrigins[field].x + slot % fieldColumns;
            int tileY = this.fieldOrigins[field].y + slot / fieldColumns;
            // Every slot, owned or not, gets flag 51. update uses this flag to decide whether the
            // cursor may sit on a tile.
            TileMap.setFlag(tileX, tileY, (byte)51);
            if (field * plotsPerField + slot < plots.size()) {
               PlotObject plot;
               (plot = (PlotObject)plots.elementAt(field * plotsPerField + slot)).tileX = tileX;
               plot.tileY = tileY;
               plot.x = tileX * 24 + 12;
               plot.y = tileY * 24 + 18;
               if (plot.plantId == -1) {
                  plot.tileKind = (byte)this.tileKinds[2];
               } else {
                  PlantType plant;
                  // Seconds per growth stage: the grow time is split into five stages. For
                  // growMinutes 10, stageTime is 120, so a growTime of 250 gives stage 2.
                  int stageTime = (plant = Catalog.getPlant(plot.plantId)).growMinutes * 60 / 5;
                  plot.stage = plot.growTime / stageTime;
                  if (plot.stage >= 5) {
                     plot.stage = 5;
                  }
                  // Stage 6 marks a dead or used-up plot. That happens when growTime is negative,
                  // when the crop has stayed ripe longer than lifeMinutes, or when it is fully
                  // harvested.
                  if (plot.growTime < 0 || plot.growTime - plant.growMinutes * 60 > plant.lifeMinutes * 60 || plot.harvestPercent == 100 || plot.stage < 0) {
                     plot.stage = 6;
                  }
                  if (plot.dry) {
                     plot.tileKind = (byte)this.tileKinds[3];
                  } else {
                     plot.tileKind = (byte)this.tileKinds[4];
                  }
               }

               TileMap.mapObjects.addElement(plot);
               TileMap.tileIds[tileY * TileMap.mapWidth + tileX] = plot.tileKind;
            } else {
               if (field * plotsPerField + slot == plots.size()) {
                  // Only the first unowned slot gets the buy-land marker (kind -3). enterFarm
                  // removes these markers before rebuilding, so re-entering does not add
                  // duplicates.
                  TileMap.mapObjects.addElement(new MapObject(-3, tileX * TileMap.tileSize + 20, tileY * TileMap.tileSize + 20, buyLandImage.getWidth()));
               }

               // Reaching a tile that already shows tileKinds[0] ends the layout early. The map
               // objects are still sorted on this exit.
               if (TileMap.tileIds[tileY * TileMap.mapWidth + tileX] == (byte)this.tileKinds[0]) {
                  TileMap.mapObjects = TileMap.sortByY(TileMap.mapObjects);
                  return;
               }

               // Unowned slots before that point are painted with tile 5.
               TileMap.tileIds[tileY * TileMap.mapWidth + tileX] = 5;
            }
         }
      }

      TileMap.mapObjects = TileMap.sortByY(TileMap.mapObjects);
   }

   public final void update() {
      // frameCounter drives the animation column even while idle, so a new action can start
      // mid-cycle.
      this.frameCounter += 1;
      if (this.frameCounter >= 10) {
         this.frameCounter = 0;
      }

      if (actionMode != -1) {
         actionFrame = ACTION_FRAMES[actionMode][this.frameCounter];
         this.actionTicks += 1;
         if (this.actionTicks > 30) {
            this.actionTicks = 0;
            this.finishAction();
         }
      }

      if (TileMap.currentMapId == 13) {
         // Reload the farm every five minutes
         if ((System.currentTimeMillis() - this.lastRefresh) / 1000L > 300L) {
            this.lastRefresh = System.currentTimeMillis();
            onVisit(ownerId);
         }

         // At most one tick is added per check, however many whole seconds have passed since
         // lastTick.
         if ((System.currentTimeMillis() - this.lastTick) / 1000L > 0L) {
            this.lastTick = System.currentTimeMillis();
            int size = plots.size();

            for(int i = 0; i < size; i += 1) {
               PlotObject plot = (PlotObject)plots.elementAt(i);
               plot.ticks += 1L;
            }
         }
      }

      GameCanvas.tileMap.update();

      if (TileMap.currentMapId != 14) {
         int column;
         // Looks 23 pixels ahead of the player in the facing direction. At x 100 facing right with
         // tileSize 24, that gives column 123 / 24 = 5.
         if (GameMidlet.player.direction == Character.LEFT) {
            column = (GameMidlet.player.x - 23) / TileMap.tileSize;
         } else {
            column = (GameMidlet.player.x + 23) / TileMap.tileSize;
         }

         int row = GameMidlet.player.y / TileMap.tileSize;
         byte flag = TileMap.tileFlags[row * TileMap.mapWidth + column];
         int plotIndex = this.plotIndexAt(column, row);
         // plotIndex may equal plots.size(), so the buy-land tile is also selectable. A result of
         // -1 from plotIndexAt also passes this test.
         if (flag == 51 && plotIndex <= plots.size()) {
            cursor.x = column;
            cursor.y = row;
            // The tile command stays off while plowing or watering is running, so it cannot start
            // a second action on top.
            if (actionMode != 0 && actionMode != 1) {
               this.centerButton = cursorCommand;
            } else {
               this.centerButton = null;
            }
         } else {
            if (this.centerButton == cursorCommand) {
               this.centerButton = null;
            }

            cursor.x = -1;
            cursor.y = -1;
         }

         // An animal selection takes the center key only when no plot command holds it. The right
         // command is filled with the next-target button only if it is empty.
         if (TileMap.selectedTarget != null && this.centerButton == null) {
            if (this.rightButton == null) {
               this.rightButton = TileMap.nextTargetButton;
            }

            this.centerButton = animalCommand;
         }

         if (TileMap.selectedTarget == null && this.centerButton == animalCommand) {
            this.centerButton = null;
            this.rightButton = null;
         }
      }

      // The effect starts only once the player has reached state 0. Setting state -1 at the end
      // keeps this block and onTileTapped from running again until finishAction resets the state.
      if (actionMode != -1 && GameMidlet.player.state == 0) {
         int plotIndex = -1;
         if (this.actionTarget != null) {
            plotIndex = this.plotIndexAt(this.actionTarget.x, this.actionTarget.y);
         }

         // Animal actions have no plot, so index 0 stands in for them to avoid the cancel branch
         // below.
         if (actionMode == 4) {
            plotIndex = 0;
         }

         if (this.actionTarget.x * 24 < GameMidlet.player.x) {
            GameMidlet.player.direction = Character.LEFT;
         } else {
            GameMidlet.player.direction = 0;
         }

         if (plotIndex == -1) {
            this.finishAction();
         } else {
            // The effect object uses kind -2. finishAction removes every object of that kind.
            Actor effect = new MapObject(-2, GameMidlet.player.x, GameMidlet.player.y - 10, cutSprite.frameWidth);
            TileMap.mapObjects.addElement(effect);
            if (GameMidlet.player.direction == 0) {
               effect.x = GameMidlet.player.x + 10;
            } else {
               effect.x = GameMidlet.player.x - 10;
            }

            effect.y = GameMidlet.player.y - 12;
            GameMidlet.player.setState((byte)-1);
         }
      }

      int count = feedParticles.size();

      for(int i = 0; i < count; i += 1) {
         Item grain;
         // Each grain moves by its velocity and gains 1 of downward speed per frame until it
         // reaches groundY. A grain thrown with vy -5 rises for five frames before falling.
         if ((grain = (Item)feedParticles.elementAt(i)).y < grain.groundY) {
            grain.x += grain.vx;
            grain.y += grain.vy;
            grain.vy += 1;
         }
      }

      // On every 151st frame while map 13 has animals, one random animal gets a bubble listing its
      // diseases, hunger and low energy (below 20), joined by commas. Nothing is shown when the
      // list is empty.
      if (TileMap.currentMapId == 13 && animals.size() > 0 && ++bubbleTicks > 150) {
         bubbleTicks = 0;
         int pick = MathUtil.random(animals.size());
         Animal animal = (Animal)animals.elementAt(pick);
         String status = "";
         if (animal.diseases[0]) {
            status = status + "B\u1ecb ti\u00eau ch\u1ea3y";
         }

         if (animal.diseases[1]) {
            if (!status.equals("")) {
               status = status + ", ";
            }

            status = status + "B\u1ecb c\u00fam";
         }

         if (animal.hungry) {
            if (!status.equals("")) {
               status = status + ", ";
            }

            status = status + "\u0110\u00f3i b\u1ee5ng";
         }

         if (animal.energy < 20) {
            if (!status.equals("")) {
               status = status + ", ";
            }

            status = status + "M\u1ec7t qu\u00e1";
         }

         if (!status.equals("")) {
            RoomManager.showBubble(status, 75, animal);
         }
      }
   }

   // Removes the action effect and applies the pending plow or water action to its plot
   private void finishAction() {
      // Drops every action effect before the plot result is applied.
      for(int i = 0; i < TileMap.mapObjects.size(); i += 1) {
         MapObject object;
         if ((object = (MapObject)TileMap.mapObjects.elementAt(i)).kind == -2) {
            TileMap.mapObjects.removeElementAt(i);
            if (i > 0) {
               i -= 1;
            }
         }
      }

      int plotIndex = -1;
      if (this.actionTarget != null) {
         int column = this.actionTarget.x;
         int row = this.actionTarget.y;
         int size = plots.size();
         int index = 0;

         // Finds the plot whose stored tile matches actionTarget. When none matches, or
         // actionTarget is null, the action just ends with no plot change.
         while(true) {
            if (index >= size) {
               index = -1;
               break;
            }

            PlotObject plot;
            if ((plot = (PlotObject)plots.elementAt(index)).tileX == column && plot.tileY == row) {
               break;
            }

            index += 1;
         }

         plotIndex = index;
      }

      if (plotIndex == -1) {
         actionMode = -1;
         GameMidlet.player.state = 0;
      } else {
         PlotObject plot = (PlotObject)plots.elementAt(plotIndex);
         switch(actionMode) {
            case 0:
               // Plowing turns the tile into plowed ground and clears the local plant. A planted
               // plot also sends a plant request with id -1 so the crop is cleared on the other
               // side.
               plot.tileKind = (byte)this.tileKinds[1];
               TileMap.tileIds[plot.tileY * TileMap.mapWidth + plot.tileX] = plot.tileKind;
               System.out.println(new StringBuffer("a: ").append(plotIndex).toString());
               if (plot.plantId != -1) {
                  PacketSender.getInstance().requestPlant(ownerId, plotIndex, -1);
               }

               System.out.println("b");
               plot.plantId = -1;
               plot.stage = 0;
               break;
            case 1:
               // Watering clears dry, shows the watered tile and sends item id 100 for the plot.
               plot.tileKind = (byte)this.tileKinds[4];
               plot.dry = false;
               TileMap.tileIds[plot.tileY * TileMap.mapWidth + plot.tileX] = plot.tileKind;
               PacketSender.getInstance().requestUseItem(ownerId, plotIndex, 100);
            default:
         }

         this.actionTarget = null;
         actionMode = -1;
         GameMidlet.player.state = 0;
      }
   }

   /**
    * On map 13, key 5 runs the left command when no center command is active. The key flag is
    * cleared so the command fires only once per press.
    */
   public final void handleKeys() {
      GameMidlet.player.handleKeys();
      if (GameCanvas.keys[5] && TileMap.currentMapId == 13 && this.leftButton != null && this.centerButton == null) {
         this.leftButton.action.perform();
         GameCanvas.keys[5] = false;
      }

      super.handleKeys();
   }

   /**
    * Draw order is map, world objects, cursor marker, owner name on the sign, fade, and then the
    * base screen on top.
    */
   public final void paint(Graphics g) {
      GameCanvas.tileMap.render(g);
      GameCanvas.tileMap.renderWorld(g);
      if (cursor != null && cursor.x != -1 && TileMap.currentMapId == 13) {
         if (this.cursorBob >= 8) {
            this.cursorBob = 0;
         }

         // Anchor 3 combines Graphics.HCENTER and Graphics.VCENTER, so the marker is centred above
         // the cursor tile.
         g.drawImage(Skills.targetMarker, cursor.x * TileMap.tileSize + 12, cursor.y * TileMap.tileSize - 4 + this.cursorBob / 2, 3);
         this.cursorBob += 1;
      }

      if (TileMap.currentMapId == 13) {
         // Visitors see the owner's name and owners see their own. This relies on owner having
         // been set by enterFarm.
         if (ownerId != GameMidlet.player.id) {
            Fonts.regular.drawString(g, this.owner.name, signPos.x + 26, signPos.y - 14, 2);
         } else {
            Fonts.regular.drawString(g, GameMidlet.player.name, signPos.x + 26, signPos.y - 14, 2);
         }
      }

      GameCanvas.tileMap.renderFade(g);
      super.paint(g);
   }

   /**
    * Takes the given Vectors as the live seed, produce and item lists and fills in display names.
    * Seed and plant produce names come from Catalog. Produce ids 50 to 99 get a product icon, and
    * ids 50 and 51 also get fixed names. Item names come from ItemNames at position id - 101.
    */
   public static void loadData(Vector seedList, Vector produceList, Vector itemList) {
      seeds = seedList;
      int size = seedList.size();

      InventoryItem entry;
      PlantType plant;
      int i;
      for(i = 0; i < size; i+=1) {
         if ((plant = Catalog.getPlant((entry = (InventoryItem)seeds.elementAt(i)).id)) != null) {
            entry.name = plant.name;
         }
      }

      produce = produceList;
      size = produceList.size();

      for(i = 0; i < size; i += 1) {
         if ((entry = (InventoryItem)produce.elementAt(i)).id < 50) {
            entry.values[0] = Catalog.getPlant(entry.id).icon;
            entry.name = Catalog.getPlant(entry.id).name;
         } else if (entry.id < 100) {
            entry.values[0] = Catalog.getProduct(entry.id).icon;
            if (entry.id == 51) {
               entry.name = "S\u1eeda b\u00f2";
            } else if (entry.id == 50) {
               entry.name = "Tr\u1ee9ng g\u00e0";
            }
         }
      }

      items = itemList;
      size = itemList.size();

      for(i = 0; i < size; i += 1) {
         if ((entry = (InventoryItem)items.elementAt(i)).id - 101 < ItemNames.names.length) {
            entry.name = ItemNames.names[entry.id - 101];
         }
      }

   }

   /**
    * The currency balance is stored even when the item carries no count. Ids above 100 merge into
    * items and ids below 50 merge into seeds. Ids 50 to 100 change no stock.
    */
   public static void addItem(InventoryItem item, int balance, byte currency) {
      GameMidlet.player.money[currency] = balance;
      if (item.count <= 0) {
         return;
      }

      InventoryItem stock;
      if (item.id > 100) {
         if ((stock = InventoryItem.find(items, item.id)) != null) {
            stock.count += item.count;
            return;
         }

         if (item.id - 101 < ItemNames.names.length) {
            item.name = ItemNames.names[item.id - 101];
         }

         items.addElement(item);
      } else if (item.id < 50) {
         if ((stock = InventoryItem.find(seeds, item.id)) != null) {
            stock.count += item.count;
         } else {
            seeds.addElement(item);
            item.name = Catalog.getPlant(item.id).name;
         }

         if (seeds.size() == 0) {
            seeds.addElement(item);
         }
      }

   }

   /**
    * A farm id of -1 is refused with a message. For a visit, the owner must be in the friend list,
    * otherwise the screen stays unchanged.
    */
   public final void enterFarm(int farmId, Vector farmPlots, Vector farmAnimals) {
      if (farmId == -1) {
         GameCanvas.showInfo("N\u00f4ng tr\u1ea1i \u0111ang c\u00f3 ng\u01b0\u1eddi.");
         return;
      }

      ownerId = farmId;
      if (farmId != GameMidlet.player.id) {
         this.owner = Monster.find(FriendListScreen.friendList, farmId);
         if (this.owner == null) {
            GameCanvas.showInfo("Kh\u00f4ng v\u00e0o \u0111\u01b0\u1ee3c n\u00f4ng tr\u1ea1i.");
            return;
         }

         feedParticles.removeAllElements();
      }

      plots.removeAllElements();
      // Plots always take the new list. Animals are replaced only when arriving from another map
      // with an empty animal list.
      plots = farmPlots;
      if (TileMap.currentMapId != 13 && animals.size() == 0) {
         animals = farmAnimals;
      }

      int count = animals.size();

      for(int i = 0; i < count; i += 1) {
         Animal animal = (Animal)animals.elementAt(i);
         Product product = Catalog.getProduct(animal.kind);
         int stageTime;
         // Animals pass through three stages of growMinutes * 60 / 3 seconds each, capped at 2.
         // For growMinutes 30, stageTime is 600, so age 1300 gives stage 2. Age -1 and kind 53
         // stay at stage 0.
         if ((stageTime = product.growMinutes * 60 / 3) > 0) {
            animal.stage = animal.age / stageTime;
         }

         if (animal.stage > 2) {
            animal.stage = 2;
         }

         if (animal.age == -1 || animal.kind == 53) {
            animal.stage = 0;
         }

         if (animal.products > 0) {
            if (animal instanceof Chicken) {
               Chicken.eggReady = 1;
            } else if (animal instanceof PowerUps && animal.kind == 51) {
               PowerUps.milkReady = 1;
            }
         }

         // Type is kind - 50, so kinds 50 to 53 map to slots 0 to 3 of animalSprites. Type 3 keeps
         // a single stage.
         int type = animal.kind - 50;
         int stage = animal.stage;
         ResourceLoader.open("/farm.av");
         switch (type) {
            case 1:
            case 2:
               if (troughSprite == null) {
                  troughSprite = new Sprite(ResourceLoader.loadImage("mangAn"), 27, 17);
               }
               break;
            case 3:
               if (dogBowlSprite == null) {
                  dogBowlSprite = new Sprite(ResourceLoader.loadImage("toChoAn"), 13, 13);
               }
               break;
            default:
               break;
         }

         if (animalSprites[type] == null) {
            if (type == 3) {
               animalSprites[type] = new Sprite[1];
            } else {
               animalSprites[type] = new Sprite[3];
            }
         }

         // Each type and stage sprite is loaded once and then reused. The resource name joins type
         // and stage, so type 1 stage 2 loads "12" with size row 1 * 3 + 2 = 5, which is 37 by 28.
         if (animalSprites[type][stage] == null) {
            animalSprites[type][stage] = new Sprite(ResourceLoader.loadImage(new StringBuffer(String.valueOf(type)).append(stage).toString()), animalSpriteSizes[type * 3 + stage][0], animalSpriteSizes[type * 3 + stage][1]);
         }

         ResourceLoader.close();
      }

      // Only a fresh arrival resets the cursor and action state, allocates four field origins,
      // loads map 14 and adds the animals to the map's units.
      if (TileMap.currentMapId != 13) {
         cursor = new Point();
         actionMode = -1;
         this.actionTicks = 0;
         this.fieldOrigins = new Point[4];
         GameCanvas.tileMap.loadMap(14);
         GameCanvas.hideWaiting();
         int total = animals.size();

         for(int i = 0; i < total; i += 1) {
            Animal animal = (Animal)animals.elementAt(i);
            TileMap.units.addElement(animal);
         }
      }

      // Removes objects of kind 100 and above and old buy-land markers. The step back after each
      // removal keeps the next object from being skipped.
      for(int i = 0; i < TileMap.mapObjects.size(); i += 1) {
         MapObject object;
         if ((object = (MapObject)TileMap.mapObjects.elementAt(i)).kind >= 100 || object.kind == -3) {
            TileMap.mapObjects.removeElement(object);
            i -= 1;
         }
      }

      this.buildPlots();
      this.lastRefresh = System.currentTimeMillis();
   }

   /**
    * Applies a planting locally: watered tile, stage 0, no pests and full fertilizer. One seed is
    * used from stock. Nothing changes when the seed is not in stock.
    */
   public final void plantSeedAt(int index, int plantId) {
      InventoryItem seed;
      if ((seed = InventoryItem.find(seeds, plantId)) != null) {
         PlotObject plot;
         (plot = (PlotObject)plots.elementAt(index)).plantId = plantId;
         plot.tileKind = (byte)this.tileKinds[4];
         TileMap.tileIds[plot.tileY * TileMap.mapWidth + plot.tileX] = plot.tileKind;
         plot.stage = 0;
         plot.hasGrass = false;
         plot.hasWorms = false;
         plot.growTime = 0;
         plot.fertilizer = 100;
         seed.count -= 1;
         if (seed.count <= 0) {
            seeds.removeElement(seed);
         }

      }
   }

   /**
    * Shows the harvested amount with the plant's stage 5 icon and adds it to produce, creating an
    * entry when none exists. Only the owner's plot is marked used up. A visitor's harvest leaves
    * the plot as it was.
    */
   public static void harvestPlot(int index, int amount) {
      PlotObject plot;
      IconInfo icon;
      Image image;
      PlantType plant = Catalog.getPlant((plot = (PlotObject)plots.elementAt(index)).plantId);
      image = Catalog.iconImages[(icon = Catalog.iconInfos[plant.stageIcons[5]]).imageIndex];
      Sprite sprite;
      sprite = new Sprite(image, icon.size, icon.size);
      GameCanvas.showFloatingIcon(amount, plot.tileX * 24 + 16, plot.tileY * 24, -1, sprite, new Point(icon.offsetX, icon.offsetY));
      InventoryItem stock;
      if ((stock = InventoryItem.find(produce, plot.plantId)) != null) {
         stock.count += amount;
      } else {
         (stock = new InventoryItem()).id = (byte)plot.plantId;
         stock.count = (byte)amount;
         stock.values[0] = Catalog.getPlant(plot.plantId).icon;
         stock.name = Catalog.getPlant(plot.plantId).name;
         produce.addElement(stock);
      }

      if (ownerId == GameMidlet.player.id) {
         plot.stage = 6;
         plot.harvestPercent = 100;
         plot.hasGrass = false;
         plot.hasWorms = false;
      }

   }

   /**
    * Ignores empty harvests. It merges the amount into produce by animal kind, then floats the egg
    * image over the nest for kind 50 or the milk bucket for kind 51.
    */
   public static void harvestAnimal(int animalId, int amount) {
      if (amount <= 0) {
         return;
      }

      Animal animal;
      Product product = Catalog.getProduct((animal = Animal.find(animals, animalId)).kind);
      InventoryItem stock;
      if ((stock = InventoryItem.find(produce, animal.kind)) != null) {
         stock.count += amount;
      } else {
         (stock = new InventoryItem()).id = animal.kind;
         stock.count = amount;
         stock.name = product.name;
         stock.values[0] = product.icon;
         produce.addElement(stock);
      }

      if (animal.kind == 50) {
         GameCanvas.showFloatingIcon(amount, Chicken.nestPos.x, Chicken.nestPos.y - 25, -1, new Sprite(productImages[1], productImages[1].getWidth(), productImages[1].getHeight()), new Point(0, 0));
      } else if (animal.kind == 51) {
         GameCanvas.showFloatingIcon(amount, PowerUps.bucketPos.x, PowerUps.bucketPos.y - 25, -1, milkBucketSprite, new Point(0, 14));
      }

   }

   /**
    * The price shown is the old balance minus the new one, so 500 becoming 300 shows 200. Replies
    * for a farm other than ownerId are ignored.
    */
   public static void buyPlot(int farmId, int balance, byte currency) {
      if (farmId != ownerId) {
         return;
      }

      String message = new StringBuffer("B\u1ea1n \u0111\u00e3 m\u1edf th\u00eam \u00f4 \u0111\u1ea5t m\u1edbi v\u1edbi gi\u00e1: ").append(GameMidlet.player.money[currency] - balance).toString();
      GameMidlet.player.money[currency] = balance;
      GameCanvas.showInfo(message);
   }

   /**
    * Sends the visit request for farmId.
    */
   public static void onVisit(int farmId) {
      // While Dog.visiting, visits are allowed only to the player's own farm.
      if (Dog.visiting && farmId != GameMidlet.player.id) {
         GameCanvas.showInfo("B\u1ea1n \u0111\u00e3 b\u1ecb ch\u00f3 c\u1eafn n\u00ean kh\u00f4ng \u0111\u01b0\u1ee3c v\u00e0o n\u00f4ng tr\u1ea1i ng\u01b0\u1eddi kh\u00e1c.");
         return;
      }
      PacketSender.getInstance().requestVisit(farmId);
   }

   /**
    * When both prices are set, the player picks a currency. When only one is set, a single confirm
    * item pays in that currency. When neither is set, only cancel is offered.
    */
   protected final void showBuyDialog(Product product) {
      CoinBuyAction coinAction = new CoinBuyAction(this, product);
      BuyAction goldAction = new BuyAction(this, product);
      Vector options = new Vector();
      String question;
      if (product.prices[0] > 0 && product.prices[1] > 0) {
         question = "B\u1ea1n mu\u1ed1n mua v\u1eadt n\u00e0y b\u1eb1ng g\u00ec?";
         options.addElement(new MenuItem("xu", coinAction));
         options.addElement(new MenuItem("l\u01b0\u1ee3ng", goldAction));
      } else {
         if (product.prices[0] > 0) {
               options.addElement(new MenuItem("C\u00f3", coinAction));
         }

         if (product.prices[1] > 0) {
               options.addElement(new MenuItem("C\u00f3", goldAction));
         }

         question = "B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?";
      }

      options.addElement(GameCanvas.cancelItem);
      GameCanvas.showMenu(question, options);
   }

   /**
    * The shop has three tabs: seeds (one entry per plant type, followed by every catalog product),
    * tools, and the current produce.
    */
   public final void showShop() {
      Vector seedEntries = new Vector();

      for(int i = 0; i < Catalog.plantTypes.length; i+=1) {
         seedEntries.addElement(new SeedShopEntry(this, "Ch\u1ecdn", new SeedShopAction(this, i), i));
      }

      int count = Catalog.products.size();

      for(int i = 0; i< count; i +=1) {
         Product product = (Product)Catalog.products.elementAt(i);
         seedEntries.addElement(new ProductShopEntry(this, "Ch\u1ecdn", new ProductShopAction(this, product), i, product));
      }

      Menus.getInstance().reset();
      Menus.getInstance().show(new String[]{"Gi\u1ed1ng", "V\u1eadt Ph\u1ea9m", "Kho h\u00e0ng"}, new Vector[]{seedEntries, this.buildToolItems(), this.buildProduceItems()}, null);
   }

   /**
    * One entry per ItemNames name, with catalog item id 101 + i.
    */
   private Vector buildToolItems() {
      Vector entries = new Vector();

      for(int i = 0; i < ItemNames.names.length; i++) {
         InventoryItem item = Catalog.getItem(i + 101);
         entries.addElement(new ToolShopEntry(this, "Ch\u1ecdn", new ToolShopAction(this, i), i, item));
      }

      return entries;
   }

   /**
    * One sell entry per produce position, so entries are tied to the list order at build time.
    */
   private Vector buildProduceItems() {
      Vector entries = new Vector();
      int count = produce.size();

      for(int i = 0; i < count; i+=1) {
         entries.addElement(new ProduceEntry(this, "B\u00e1n h\u1ebft", new SellProduceAction(this), i));
      }

      return entries;
   }

   /**
    * Only the farm owner may open storage. It shows produce plus a tab holding seed entries
    * followed by item entries.
    */
   public final void showStorage() {
      if (GameMidlet.player.id != ownerId) {
         GameCanvas.showInfo("Kh\u00f4ng \u0111\u01b0\u1ee3c v\u00e0o nh\u00e0 kho ng\u01b0\u1eddi kh\u00e1c.");
      } else {
         Vector entries = new Vector();
         int count = seeds.size();

         int i;
         for(i = 0; i < count; i += 1) {
            entries.addElement(new SeedStockEntry(this, "", new SeedStockAction(this), i));
         }

         count = items.size();

         for(i = 0; i < count; i+=1) {
            entries.addElement(new ItemStockEntry(this, "", new ItemStockAction(this), i));
         }

         Menus.getInstance().reset();
         Menus.getInstance().show(new String[]{"Kho h\u00e0ng", "Kho Gi\u1ed1ng"}, new Vector[]{this.buildProduceItems(), entries}, null);
      }
   }

   /**
    * Shows the alert for being caught stealing; CaughtAction runs when it is dismissed.
    */
   public final void onCaughtStealing() {
      GameCanvas.showAlert("B\u1ea1n \u0111\u00e3 b\u1ecb b\u1eaft trong l\u00fac \u0111ang \u0103n tr\u1ed9m.", new CaughtAction(this));
   }

   public static void loadFarm() {
      FriendListScreen.getInstance().showFriendTab();
   }

   public final void visitFarm(int farmId) {
      onVisit(farmId);
   }

   /**
    * Feed item ids are 107 + feedIndex, so index 0 is item 107. One unit is used and reported when
    * stock remains.
    */
   public static void onFeederComplete(int feedIndex, int animalId) {
      InventoryItem feed;
      if ((feed = InventoryItem.find(items, feedIndex + 107)).count <= 0) {
         return;
      }

      feed.count -= 1;
      PacketSender.getInstance().requestUseItem(ownerId, animalId, feedIndex + 107);
   }

   public final void showFeedMenu(int feedIndex) {
      MathUtil.log("do feeding");
      InventoryItem feed;
      if ((feed = InventoryItem.find(items, feedIndex + 107)) == null) {
         // ItemNames is indexed by id - 101, so feedIndex + 6 names the same feed item 107 +
         // feedIndex.
         GameCanvas.showInfo(new StringBuffer("B\u1ea1n ch\u01b0a mua th\u1ee9c \u0103n cho ").append(ItemNames.names[feedIndex + 6]).toString());
         return;
      }

      String question = "";

      switch(feedIndex) {
         case 0: {
            int direction = GameMidlet.player.direction == 0 ? 1 : -1;
            int pending = feedParticles.size();
            // Grains still in flight count against stock. With 5 feed and 3 grains pending, at
            // most 2 more are thrown.
            if (feed.count - pending <= 0) {
               GameCanvas.showInfo("\u0110\u00e3 h\u1ebft th\u1ee9c \u0103n cho g\u00e0");
               return;
            }

            // Throw up to three grains of feed for the chickens
            for(int i = 0; i < 3 && i < feed.count - pending; i += 1) {
               Item grain = new Item(GameMidlet.player.x, GameMidlet.player.y - 40, 2, 2);
               int speedY = -(4 + MathUtil.random(3));
               int speedX = direction * (2 + MathUtil.random(3));
               int groundY = GameMidlet.player.y - 20 + MathUtil.random(4) * 5;
               grain.vy = speedY;
               grain.vx = speedX;
               grain.color = 5921542;
               grain.groundY = groundY;
               feedParticles.addElement(grain);
               TileMap.effects.addElement(grain);
            }
            break;
         }
         case 1:
            question = "B\u1ea1n mu\u1ed1n cho b\u00f2 \u0103n kh\u00f4ng ?";
            break;
         case 2:
            question = "B\u1ea1n mu\u1ed1n cho heo \u0103n kh\u00f4ng ?";
            break;
         case 3:
            question = "B\u1ea1n mu\u1ed1n cho ch\u00f3 \u0103n kh\u00f4ng ?";
      }

      // Feed types other than index 0 go through a confirmation instead of throwing grains.
      if (feedIndex != 0) {
         GameCanvas.showConfirm(question, new FeedConfirmAction(this, feedIndex));
      }

   }

   /**
    * Kind 0 collects from animals of kind 50 and kind 1 from kind 51, only when the ready flag is
    * set. A visitor collects from the first matching animal only, while the owner collects from
    * all of them.
    */
   public static void collectProduce(int kind) {
      if (kind == 0 && Chicken.eggReady == 0) {
         return;
      }
      if (kind == 1 && PowerUps.milkReady == 0) {
         return;
      }
      Dog.visiting = GameMidlet.player.id != ownerId;
      int count = animals.size();

      for(int i = 0; i < count; i+=1) {
         Animal animal;
         if ((animal = (Animal)animals.elementAt(i)).products > 0) {
            if (kind == 0 && animal.kind == 50) {
               Chicken.eggReady = 0;
               PacketSender.getInstance().requestCollect(ownerId, animal.id);
               if (Dog.visiting) {
                  return;
               }
            }

            if (kind == 1 && animal.kind == 51) {
               PowerUps.milkReady = 0;
               PacketSender.getInstance().requestCollect(ownerId, animal.id);
               if (Dog.visiting) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Stores the new balance in currency 1, reports the earnings and empties the produce list.
    */
   public static void sellAllProduce(int earned, int balance) {
      MathUtil.log(new StringBuffer("on sell tree: ").append(earned).append("    ").append(balance).toString());
      GameMidlet.player.money[1] = balance;
      GameCanvas.showInfo(new StringBuffer("Ti\u1ec1n b\u00e1n n\u00f4ng s\u1ea3n: ").append(earned).append("$").toString());
      produce.removeAllElements();
   }

   /**
    * Floats the money change above the sold animal, clears the selection and removes the animal
    * from both the farm list and the map units. The balance is stored even when the animal is not
    * found.
    */
   public static void sellAnimal(int animalId, int balance) {
      MathUtil.log(new StringBuffer("on sell animal: ").append(balance).append("    ").append(GameMidlet.player.money[1]).toString());
      Actor sold;
      if ((sold = Animal.find(animals, animalId)) != null) {
         GameCanvas.showMoneyChange(balance - GameMidlet.player.money[1], sold.x, sold.y - 30, -1);
         TileMap.selectedTarget = null;
         animals.removeElement(sold);
         TileMap.units.removeElement(sold);
      }

      GameMidlet.player.money[1] = balance;
   }

   public final void askConfirm(byte choice, String question) {
      GameCanvas.showConfirm(question, new ConfirmAction(this, choice));
   }

   public final void showMainMenu() {
      Vector options;
      (options = new Vector()).addElement(new MenuItem(FriendListScreen.tabNames[4], new FriendOptionAction(this)));
      options.addElement(new MenuItem(FriendListScreen.tabNames[3], new FriendMenuAction(this)));
      options.addElement(new MenuItem("Th\u00f4ng tin b\u1ea3n th\u00e2n", new ProfileAction(this)));
      GameCanvas.popupMenu.show(options, 2);
   }

   /**
    * Leaving a visited farm clears Dog.visiting, then map 15 is loaded.
    */
   public static void returnToMenu() {
      if (ownerId != GameMidlet.player.id) {
         Dog.visiting = false;
      }
      GameCanvas.tileMap.loadMap(15);
   }

   /**
    * Feeding is offered only for kind 50. Each medicine 104 to 106 in stock is listed with its
    * index, and selling is always offered.
    */
   static void showAnimalMenu(HudController screen) {
      Vector options = new Vector();
      Animal animal;
      if ((animal = Animal.find(animals, TileMap.selectedTarget.id)).kind == 50) {
         options.addElement(new FeedMenuItem(screen, "Cho \u0103n", new FeedAction(screen)));
      }

      for(int i = 0; i < 3; i++) {
         InventoryItem medicine;
         if ((medicine = InventoryItem.find(items, i + 104)) != null) {
            options.addElement(new MedicineMenuItem(screen, medicine.name + "(" + medicine.count + ")", new UseMedicineAction(screen, medicine), i));
         }
      }

      options.addElement(new SellMenuItem(screen, "B\u00e1n", new SellAnimalAction(screen)));
      GameCanvas.popupMenu.show(options, GameCanvas.menuX, GameCanvas.height - 48, 24);
   }

   static void plantSelectedSeed(HudController screen, int seedIndex) {
      int index;
      // Checks the cursor plot before asking to plant. Dead plots, planted plots and unplowed
      // ground each show a message. On success only the request is sent and no stock changes here.
      if ((index = screen.plotIndexAt(cursor.x, cursor.y)) >= plots.size()) {
         GameCanvas.showInfo("B\u1ea1n ch\u01b0a \u0111\u01b0\u1ee3c ph\u00e9p s\u1eed d\u1ee5ng \u00f4 n\u00e0y.");
         return;
      }

      PlotObject plot = (PlotObject)plots.elementAt(index);
      String notPlowed = "\u0110\u1ea5t ch\u01b0a \u0111\u01b0\u1ee3c c\u1ea7y.";
      if (plot.stage == 6) {
         GameCanvas.showInfo(notPlowed);
         return;
      }

      if (plot.plantId != -1) {
         GameCanvas.showInfo("\u0110\u00e3 c\u00f3 c\u00e2y tr\u1ed3ng.");
         return;
      }

      if (plot.tileKind != screen.tileKinds[1]) {
         GameCanvas.showInfo(notPlowed);
         return;
      }

      InventoryItem seed = (InventoryItem)seeds.elementAt(seedIndex);
      PacketSender.getInstance().requestPlant(ownerId, index, seed.id);
   }

   /**
    * Gives menu actions access to the private setActionMode.
    */
   static void setModeFor(HudController screen, byte mode) {
      screen.setActionMode(mode);
   }

   /**
    * A living crop needs a confirmation before plowing, and visitors may not plow it at all. Empty
    * or dead plots are plowed at once.
    */
   static void confirmPlow(HudController screen) {
      GameAction plow = new PlowConfirmAction(screen);
      int index = screen.plotIndexAt(cursor.x, cursor.y);
      PlotObject plot;
      if ((plot = (PlotObject)plots.elementAt(index)).plantId != -1 && plot.stage < 6) {
         if (GameMidlet.player.id != ownerId) {
            GameCanvas.showInfo("Kh\u00f4ng \u0111\u01b0\u1ee3c ph\u00e1 c\u00e2y tr\u1ed3ng ng\u01b0\u1eddi kh\u00e1c.");
            return;
         }

         GameCanvas.showConfirm("\u0110ang c\u00f3 c\u00e2y tr\u1ed3ng, b\u1ea1n mu\u1ed1n ph\u00e1 kh\u00f4ng ?", plow);
         return;
      }

      plow.perform();
   }

   static void showPurchaseMenu(HudController screen, int index, int tab) {
      // Tab 3 skips the quantity selection check. Tab 0 reads plant prices and tab 2 item values.
      // Any other tab leaves both prices at 0, so only cancel is offered.
      if (tab == 3 || Menus.hasSelection()) {
         int quantity = Menus.getQuantity();
         int coinPrice = 0;
         int goldPrice = 0;
         if (tab == 0) {
            PlantType plant;
            coinPrice = (plant = Catalog.getPlant(index)).prices[0];
            goldPrice = plant.prices[1];
         } else if (tab == 2) {
            coinPrice = Catalog.getItem(index).values[0];
            goldPrice = Catalog.getItem(index).values[1];
         }

            ConsumeAction coinAction = new ConsumeAction(screen, index, quantity, coinPrice);
            GoldConsumeAction goldAction = new GoldConsumeAction(screen, index, quantity, goldPrice);
            String question;
            Vector options = new Vector();
            if (coinPrice > 0 && goldPrice > 0) {
                  options.addElement(new MenuItem("xu", coinAction));
                  options.addElement(new MenuItem("l\u01b0\u1ee3ng", goldAction));
                  question = "B\u1ea1n mu\u1ed1n mua v\u1eadt n\u00e0y b\u1eb1ng g\u00ec?";
            } else {
                  question = "B\u1ea1n c\u00f3 mu\u1ed1n mua kh\u00f4ng?";
                  if (coinPrice > 0) {
                        options.addElement(new MenuItem("C\u00f3", coinAction));
                  }

                  if (goldPrice > 0) {
                        options.addElement(new MenuItem("C\u00f3", goldAction));
                  }
            }

            options.addElement(GameCanvas.cancelItem);
            GameCanvas.showMenu(question, options);
      } else {
            Menus.showSelectionHint();
      }
   }

   /**
    * Asks for confirmation only when there is produce to sell.
    */
   static void confirmSellAll(HudController screen) {
      if (produce.size() == 0) {
            GameCanvas.showInfo("kh\u00f4ng c\u00f3 n\u00f4ng s\u1ea3n \u0111\u1ec3 b\u00e1n.");
      } else {
            GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n h\u1ebft n\u00f4ng s\u1ea3n kh\u00f4ng ?", new SellAllConfirmAction(screen));
      }
   }

   /**
    * Returns the live produce Vector, so callers see later changes and can change it too.
    */
   static Vector getProduce() {
      return produce;
   }

   static Vector getSeeds() {
      return seeds;
   }

   static Vector getItems() {
      return items;
   }

   static {
      // Every field holds 12 plots in rows of 6. The coin image and sick icon are loaded once,
      // when the class is first used.
      feedParticles = new Vector();
      actionMode = -1;
      plotsPerField = 12;
      fieldColumns = 6;
      bubbleTicks = 0;
      // Mode m shows frame 2m and then 2m + 1, so mode 2 shows frame 4 and then frame 5.
      ACTION_FRAMES = new byte[][]{{0, 0, 0, 0, 0, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 3, 3, 3, 3, 3}, {4, 4, 4, 4, 4, 5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 9, 9, 9, 9, 9}};
      ResourceLoader.open("/farm.av");
      coinImage = ResourceLoader.loadImage("coin");
      sickIcon = new Sprite(ResourceLoader.loadImage("iconBenh"), 9, 13);
      ResourceLoader.close();
      // Ten rows: three stages for each of types 0 to 2, and row 9 for the single stage of type 3.
      animalSpriteSizes = new byte[][]{{13, 13}, {15, 14}, {19, 18}, {29, 22}, {32, 25}, {37, 28}, {22, 15}, {24, 18}, {29, 23}, {28, 23}};
   }
}
