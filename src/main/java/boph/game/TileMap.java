/*
 * Holds the loaded map as shared static state and runs its per-frame update and drawing. loadMap
 * reads a one-byte-per-tile map resource into tileIds, which say what to draw, and tileFlags,
 * which say what a tile does. While reading, it turns marker tile ids into flags, sprites, labels
 * and positions that other classes read, then places the player beside the tile that leads back to
 * the previous map. Each frame, update moves actors, re-sorts them by y and keeps a nearby target
 * selected. render draws sky, background and tiles, renderWorld paints units, objects and effects
 * back to front, and renderFade covers the screen during loading. Taps resolve through getTileAt
 * to a flag that handleTap maps to an action.
 */
package boph.game;

import boph.game.main.GameCanvas;
import boph.game.main.GameMidlet;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static, so every instance works on the same map; the instance fields only hold
 * fade, cloud and draw-order state.
 */
public final class TileMap
{
    /**
     * -1 until the first loadMap finishes; afterwards it is the loaded map id minus one. During
     * loadMap it still holds the previous map's value until near the end, and the spawn search
     * relies on that.
     */
    public static int currentMapId;
    private static Image tileSheet;
    public static Image effectImage;
    public static Image[] objectImages;
    private static Image[] backgroundImages;
    /**
     * Drawing index per cell, row-major at row * mapWidth + col; -1 leaves the cell empty and any
     * other value picks a 24-pixel strip of tileSheet.
     */
    public static short[] tileIds;
    public static short mapWidth;
    public static short mapHeight;
    public static short tileSize;
    /**
     * Behaviour code per cell in the same layout as tileIds. getTileAt returns it, isWalkable
     * accepts 39 and 51, and handleTap turns it into an action.
     */
    public static byte[] tileFlags;
    /**
     * Indexed by currentMapId to pick one of the three background images. The -1 entry, and any id
     * past the end of the table, makes render use a plain fill instead.
     */
    private static byte[] backgroundByMap;
    /**
     * 0 by day and 1 at night. loadMap sets it from the clock, and it selects background file
     * names, the tile sheet header, clouds, particles and ambient effects.
     */
    public static byte isNight;
    /**
     * mapObjects, units and effects are kept in ascending y order so renderWorld can merge them in
     * a single back-to-front pass.
     */
    public static Vector mapObjects;
    public static Vector units;
    public static Vector effects;
    /**
     * Chosen once per instance by MathUtil.random(2); when it is 0, spawnParticles adds nothing.
     */
    private static int ambientMode;
    /**
     * World positions of the cloud sprites; null at night, which stops both their movement in
     * update and their drawing in render.
     */
    private Point[] clouds;
    /**
     * hazardPoints and hazardStarts are filled in the same order from marker tile 118, so equal
     * indices belong to the same hazard.
     */
    public static Vector hazardPoints;
    public static Vector hazardStarts;
    /**
     * Points whose tag indexes particleColors; their x is shifted by the background's parallax
     * offset when drawn.
     */
    private static Vector particles;
    private static int[] particleColors;
    /**
     * Set when loadMap starts a loading transition, and cleared by renderFade once the covering
     * bars have fully opened.
     */
    private boolean fadingIn;
    /**
     * False while loadMap runs; render, renderWorld and the weather update do nothing until it
     * becomes true.
     */
    private boolean loaded;
    public static Character selectedTarget;
    public static MenuItem nextTargetButton;
    /**
     * Half the gap, in pixels, between the two covering bars drawn by renderFade.
     */
    private int fadeOffset;
    private static WeatherEffect weatherEffect;
    /**
     * Loading-animation frame, cycled through 0..7 while the map is not yet loaded.
     */
    private int frameCounter;
    /**
     * Current head of each sorted list during renderWorld's merge; these are kept in fields but
     * only mean something inside that method.
     */
    private Actor unitCursor;
    private Actor objectCursor;
    private Actor effectCursor;
    /**
     * Placeholder with y 10000 that stands for a used-up list, so its cursor loses every
     * comparison in renderWorld.
     */
    private Actor sentinelEntity;
    /**
     * Next unpainted position in units, mapObjects and effects during renderWorld.
     */
    private int unitIndex;
    private int objectIndex;
    private int effectIndex;
    /**
     * Counts 0..5 and raises the target marker by frame / 2 pixels, which makes it bob.
     */
    private int targetBobFrame;
    
    static {
        // -1 means no map has been loaded yet. While it holds, update skips target selection and
        // loadMap starts the weather for marker tile 143.
        TileMap.currentMapId = -1;
        // Entry 10 is -1, so map index 10 gets a flat fill instead of a parallax background; the
        // other entries pick image 0, 1 or 2.
        TileMap.backgroundByMap = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1, 1, 0, 2, 2 };
        TileMap.isNight = 0;
        TileMap.mapObjects = new Vector();
        TileMap.units = new Vector();
        TileMap.effects = new Vector();
        TileMap.ambientMode = 0;
        TileMap.hazardPoints = new Vector();
        TileMap.hazardStarts = new Vector();
        TileMap.particles = new Vector();
        // Four colours, one for each particle tag value.
        TileMap.particleColors = new int[] { 15853390, 15006199, 8183509, 12254198 };
        TileMap.weatherEffect = new WeatherEffect();
    }
    
    /**
     * Reads one image from the effect archive and closes the archive again. It then creates the
     * continue button with a listener bound to this map and picks the ambient mode for particles.
     */
    public TileMap() {
        this.fadingIn = false;
        this.loaded = false;
        this.fadeOffset = 0;
        this.frameCounter = 0;
        // Sits far below any map so that it always sorts last in the draw merge.
        this.sentinelEntity = new Actor(10000, 10000);
        this.targetBobFrame = 0;
        ResourceLoader.open("/effect.av");
        TileMap.effectImage = ResourceLoader.loadImage("den");
        ResourceLoader.close();
        TileMap.nextTargetButton = new MenuItem("Ti\u1ebfp", new ContinueListener(this));
        TileMap.ambientMode = MathUtil.random(2);
    }
    
    /**
     * Loads three background images whose names end with the image index followed by isNight; for
     * example, index 2 at night reads "bg21". isNight must therefore be set before this call.
     */
    private static void loadBackgrounds() {
        TileMap.backgroundImages = new Image[3];
        ResourceLoader.open("/bg.av");
        for (int i = 0; i < 3; ++i) {
            TileMap.backgroundImages[i] = ResourceLoader.loadImage(new StringBuffer("bg").append(i).append(isNight).toString());
        }
        ResourceLoader.close();
    }
    
    /**
     * Advances one frame. The camera goes first so that later distance checks and cloud wrapping
     * use this frame's camera. Units are then updated and re-sorted by their new y, effects are
     * re-sorted, map objects are updated in place without re-sorting, and clouds, target selection
     * and weather follow.
     */
    public final void update() {
        Camera.getInstance().update();
        if (TileMap.units.size() > 0) {
            for (int i = 0; i < TileMap.units.size(); ++i) {
                ((Actor)TileMap.units.elementAt(i)).update();
            }
            // Sorting after the updates keeps units in y order for renderWorld's merge even when
            // one unit has moved past another.
            TileMap.units = sortByY(TileMap.units);
        }
        if (TileMap.effects.size() > 0) {
            TileMap.effects = sortByY(TileMap.effects);
        }
        if (TileMap.mapObjects.size() > 0) {
            for (int i = 0; i < TileMap.mapObjects.size(); ++i) {
                ((MapObject)TileMap.mapObjects.elementAt(i)).update();
            }
        }
        // Ambient effects are only advanced when an Effects instance already exists.
        if (Effects.instance != null) {
            Effects.getInstance().update();
        }
        TileMap tileMap;
        // Each cloud drifts one pixel left per frame. Once it is more than 100 pixels left of the
        // camera, it is placed again right of the screen, 30 pixels plus a random multiple of 50
        // past the edge, at a new height of -110 minus a random multiple of 10.
        if ((tileMap = this).clouds != null) {
            for (int i = 0; i < tileMap.clouds.length; ++i) {
                --tileMap.clouds[i].x;
                if (tileMap.clouds[i].x < Camera.x - 100) {
                    tileMap.clouds[i].x = Camera.x + GameCanvas.width + 30 + MathUtil.random(10) * 50;
                    tileMap.clouds[i].y = -110 - MathUtil.random(6) * 10;
                }
            }
        }
        int size;
        // Targeting needs at least one unit besides the player and a map that has been loaded. A
        // unit counts as near when both axis distances, divided by tileSize, are below 2. With
        // tileSize 24 that means under 48 pixels: dx 47 gives 1 and qualifies, while dx 48 gives 2
        // and does not.
        if ((size = TileMap.units.size()) >= 2 && TileMap.currentMapId != -1) {
            // With no target, the first near unit in y order is chosen; if it is a Monster it also
            // becomes the skill target.
            if (TileMap.selectedTarget == null) {
                for (int i = 0; i < size; ++i) {
                    Character character;
                    if ((character = (Character)TileMap.units.elementAt(i)) != GameMidlet.player && MathUtil.abs(character.x - GameMidlet.player.x) / TileMap.tileSize < 2 && MathUtil.abs(character.y - GameMidlet.player.y) / TileMap.tileSize < 2) {
                        TileMap.selectedTarget = character;
                        if (TileMap.selectedTarget instanceof Monster) {
                            Skills.targetMonster = (Monster)TileMap.units.elementAt(i);
                        }
                        break;
                    }
                }
            }
            else if (MathUtil.abs(TileMap.selectedTarget.x - GameMidlet.player.x) / TileMap.tileSize >= 2 || MathUtil.abs(TileMap.selectedTarget.y - GameMidlet.player.y) / TileMap.tileSize >= 2) {
                TileMap.selectedTarget = null;
                Skills.targetMonster = null;
            }
        }
        // Weather only advances after the map is loaded.
        if (WeatherEffect.active && this.loaded) {
            TileMap.weatherEffect.update();
        }
    }
    
    /**
     * Moves the selection to the next near unit after the current one in units order, wrapping to
     * the start; nothing happens without a current target. The selection is cleared before the
     * search, so if no unit is near, the target ends up null. Example: with five units and the
     * target at index 3, index 4 is tried, then indices 0 to 3. The old target can be picked again
     * if it is the only near unit.
     */
    public static void cycleTarget() {
        if (TileMap.selectedTarget == null) {
            return;
        }
        // Stays 0 when the target's id is not found in units, so the forward search then starts at
        // index 1.
        int current = 0;
        int size = TileMap.units.size();
        for (int idx = 0; idx < size; ++idx) {
            Character character;
            if ((character = (Character)TileMap.units.elementAt(idx)).id == TileMap.selectedTarget.id) {
                current = idx;
                break;
            }
        }
        TileMap.selectedTarget = null;
        int next = current + 1;
        while (next < size) {
            Character character;
            if ((character = (Character)TileMap.units.elementAt(next)) != GameMidlet.player && Math.abs(character.x - GameMidlet.player.x) / TileMap.tileSize < 2 && Math.abs(character.y - GameMidlet.player.y) / TileMap.tileSize < 2) {
                TileMap.selectedTarget = character;
                if (TileMap.selectedTarget instanceof Monster) {
                    Skills.targetMonster = (Monster)TileMap.units.elementAt(next);
                    break;
                }
                break;
            }
            else {
                ++next;
            }
        }
        // The wrap-around pass includes the current index itself.
        if (TileMap.selectedTarget == null) {
            for (int idx2 = 0; idx2 <= current; ++idx2) {
                Character character;
                if ((character = (Character)TileMap.units.elementAt(idx2)) != GameMidlet.player && Math.abs(character.x - GameMidlet.player.x) / TileMap.tileSize < 2 && Math.abs(character.y - GameMidlet.player.y) / TileMap.tileSize < 2) {
                    TileMap.selectedTarget = character;
                    if (TileMap.selectedTarget instanceof Monster) {
                        Skills.targetMonster = (Monster)TileMap.units.elementAt(idx2);
                        return;
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * Looks up the flag under a world point and runs the action tied to it. Returns true when a
     * case handles it and false for any other flag, including -2 for an x outside the map. The
     * flags come from loadMap's marker tiles, for example 149 sets flag 9 and 147 sets flag 52.
     * Gate flag 42 comes from placeMapObjects.
     */
    public final boolean handleTap(int x, int y) {
        int tile;
        switch (tile = getTileAt(x, y)) {
            // Flag -1 is written by marker tile 143.
            case -1: {
                TileMap.weatherEffect.setState((byte)(-1));
                break;
            }
            // These flags are passed unchanged as the first argument of PacketSender.handle.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11: {
                PacketSender.getInstance().handle(tile, -1);
                break;
            }
            case 9: {
                GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u00f4ng ?", new ExitListener(this));
                break;
            }
            // Flags 10, 15, 16, 17, 20, 21 and 22 come from marker tiles 131, 133, 151, 152, 164,
            // 165 and 166.
            case 10: {
                GameCanvas.closePopup();
                Skills.show();
                break;
            }
            case 12: {
                GameCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u00f4ng ?", new LeaveListener(this));
                break;
            }
            case 13: {
                GameCanvas.closePopup();
                HudController.getInstance();
                HudController.onVisit(GameMidlet.player.id);
                break;
            }
            case 14: {
                HudController.getInstance();
                HudController.returnToMenu();
                break;
            }
            // Flags 15 to 17 and 20 to 22 open skill pages 1 to 3 and 6 to 8 respectively.
            case 15: {
                Skills.open((byte)1);
                break;
            }
            case 16: {
                Skills.open((byte)2);
                break;
            }
            case 17: {
                Skills.open((byte)3);
                break;
            }
            case 20: {
                Skills.open((byte)6);
                break;
            }
            case 21: {
                Skills.open((byte)7);
                break;
            }
            case 22: {
                Skills.open((byte)8);
                break;
            }
            // Flag 24 comes from marker tile 132.
            case 24: {
                GameCanvas.closePopup();
                MenuScreen.getInstance().show();
                break;
            }
            // Flag 26 is the default for tile ids 74 to 77, and 27 is set on 75 and 77 off map
            // index 10, so both lead to the same navigation.
            case 26:
            case 27: {
                Navigator.getInstance().navigateTo(GameMidlet.player);
                break;
            }
            case 28: {
                HudController.getInstance().showStorage();
                break;
            }
            case 29: {
                GameCanvas.closePopup();
                PacketSender.getInstance().handleAction(Skills.current);
                break;
            }
            // Flags 30 to 33 are given, in scan order, to the first four tile-81 markers on map
            // index 10. They open the same tab at pages 0 to 3.
            case 30: {
                GameCanvas.closePopup();
                TabScreen.getInstance().openTab(3);
                Skills.page = 0;
                break;
            }
            case 31: {
                GameCanvas.closePopup();
                TabScreen.getInstance().openTab(3);
                Skills.page = 1;
                break;
            }
            case 32: {
                GameCanvas.closePopup();
                TabScreen.getInstance().openTab(3);
                Skills.page = 2;
                break;
            }
            case 33: {
                GameCanvas.closePopup();
                TabScreen.getInstance().openTab(3);
                Skills.page = 3;
                break;
            }
            // Flags 36 and 37 come from marker tiles 154 and 155.
            case 36: {
                GameCanvas.itemPanel.show("B\u00e1nh m\u1ef3", 4);
                break;
            }
            case 37: {
                GameCanvas.itemPanel.show("B\u00e1nh m\u1ef3", 5);
                break;
            }
            // The tap is turned into tile coordinates with a literal 24 and matched against each
            // gate point tagged with the loaded map's id. loadMap stores currentMapId as mapId -
            // 1, so adding one gives back the tag that placeMapObjects compared with mapId. The
            // first matching point opens a menu and returns at once; with no match, the tap is
            // still reported as handled.
            case 42: {
                final TileMap tileMap = GameCanvas.tileMap;
                if (Zones.gates != null) {
                    for (int i = 0; i < Zones.gates.size(); ++i) {
                        Gate gate;
                        for (int j = 0; j < (gate = (Gate)Zones.gates.elementAt(i)).points.size(); ++j) {
                            final Point point;
                            if ((point = (Point)gate.points.elementAt(j)).x == x / 24 && point.y == y / 24 && TileMap.currentMapId + 1 == point.tag) {
                                final Vector vector;
                                (vector = new Vector()).addElement(new MenuItem("OK", new GateListener(tileMap, gate)));
                                vector.addElement(new MenuItem("\u0110\u00f3ng", new CloseListener(tileMap)));
                                GameCanvas.showMenu(gate.title, vector);
                                return true;
                            }
                        }
                    }
                }
                break;
            }
            // Flags 43, 44 and 45 come from marker tiles 159, 158 and 160 when their counts are
            // positive, and open feed menus 2, 1 and 3.
            case 43: {
                HudController.getInstance().showFeedMenu(2);
                break;
            }
            case 44: {
                HudController.getInstance().showFeedMenu(1);
                break;
            }
            case 45: {
                HudController.getInstance().showFeedMenu(3);
                break;
            }
            // Flags 46 and 47 are set by marker tiles 161 and 162.
            case 46: {
                HudController.getInstance();
                HudController.collectProduce(1);
                break;
            }
            case 47: {
                HudController.getInstance();
                HudController.collectProduce(0);
                break;
            }
            case 49: {
                HudController.getInstance().showMainMenu();
                break;
            }
            case 52: {
                HudController.getInstance().showShop();
                break;
            }
            case 53: {
                HudController.getInstance();
                HudController.loadFarm();
                break;
            }
            // Any flag not listed, including the default tile flags and -2, is left unhandled.
            default: {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Draws the map layer in world coordinates. The graphics origin is shifted by the camera, then
     * the method draws the sky, parallax background, particles and clouds, the back ambient
     * effects, and finally the visible tiles. The translation is still applied on return.
     */
    public final void render(final Graphics graphics) {
        if (!this.loaded) {
            return;
        }
        graphics.translate(-Camera.x, -Camera.y);
        graphics.setColor(5953517);
        // Base fill across the full map width, starting above row 0; the branch below may paint
        // over the screen area again.
        graphics.fillRect(0, -GameCanvas.centerX, TileMap.tileSize * TileMap.mapWidth, GameCanvas.height);
        final Graphics gfx = graphics;
        final TileMap tileMap = this;
        // Only maps whose backgroundByMap entry is 0 to 2 get sky, parallax and clouds; every
        // other id takes the plain fill below.
        if (TileMap.currentMapId < TileMap.backgroundByMap.length && TileMap.currentMapId >= 0 && TileMap.backgroundByMap[TileMap.currentMapId] != -1) {
            switch (TileMap.isNight) {
                case 0: {
                    gfx.setColor(6143735);
                    break;
                }
                case 1: {
                    gfx.setColor(21);
                    break;
                }
            }
            gfx.fillRect(Camera.x, Camera.y, GameCanvas.width, GameCanvas.height);
            final int width = TileMap.backgroundImages[TileMap.backgroundByMap[TileMap.currentMapId]].getWidth();
            int offset;
            // offset is a quarter of Camera.x, and image copies are placed at offset plus
            // multiples of their width, so they cross the screen at three quarters of the camera's
            // speed. Example: Camera.x 480 with 240-pixel images gives offset 120 and first step
            // 0, so copies start at world x 120, 360, 600 and so on, reaching five copies past one
            // screen width.
            for (int step = (offset = Camera.x * 30 / 120) / width; step <= offset / width + GameCanvas.width / width + 5; ++step) {
                // With tileSize 24 the image top sits at -(94 - 24 + 12) = -82, above row 0.
                gfx.drawImage(TileMap.backgroundImages[TileMap.backgroundByMap[TileMap.currentMapId]], offset + step * TileMap.backgroundImages[TileMap.backgroundByMap[TileMap.currentMapId]].getWidth(), -(94 - TileMap.tileSize + TileMap.tileSize / 2), 0);
            }
            final int size;
            if ((size = TileMap.particles.size()) > 0) {
                for (int i1 = 0; i1 < size; ++i1) {
                    final Point point;
                    // Particles are culled against the screen after the same parallax offset as
                    // the background is added.
                    if ((point = (Point)TileMap.particles.elementAt(i1)).x + offset > Camera.x && point.x + offset < Camera.x + GameCanvas.width) {
                        gfx.setColor(TileMap.particleColors[point.tag]);
                        gfx.fillRect(point.x + offset, point.y, 1, 1);
                    }
                }
            }
            if (tileMap.clouds != null) {
                for (int i1 = 0; i1 < tileMap.clouds.length; ++i1) {
                    gfx.drawImage(Images.clouds[0], tileMap.clouds[i1].x, tileMap.clouds[i1].y, 0);
                }
            }
        }
        else {
            // Maps without a background get a solid fill over the screen area instead.
            gfx.setColor(1);
            gfx.fillRect(Camera.x, Camera.y, GameCanvas.width, GameCanvas.height);
        }
        // Back ambient effects go after the background and before the tiles, so tiles cover them.
        if (Effects.instance != null) {
            Effects.getInstance();
            Effects.paintBack(graphics);
        }
        final Graphics gfx2 = graphics;
        // The visible column range is clipped to the map. With Camera.x 100 and a 240-pixel
        // screen, startCol is 4 and endCol is 340 / 24 + 1 = 15, unless the map is narrower.
        int endCol;
        if ((endCol = (Camera.x + GameCanvas.width) / TileMap.tileSize + 1) > TileMap.mapWidth) {
            endCol = TileMap.mapWidth;
        }
        int endRow;
        // Rows always start at 0, and endRow is clipped to mapHeight in the same way.
        if ((endRow = (Camera.y + GameCanvas.height) / TileMap.tileSize + 1) > TileMap.mapHeight) {
            endRow = TileMap.mapHeight;
        }
        int startCol;
        if ((startCol = Camera.x / TileMap.tileSize) < 0) {
            startCol = 0;
        }
        for (int row = 0; row < endRow; ++row) {
            for (int col = startCol; col < endCol; ++col) {
                // Tile id n is the 24x24 region at y 24 * n of tileSheet, so the sheet is one
                // column of tiles.
                if (TileMap.tileIds[row * TileMap.mapWidth + col] != -1) {
                    gfx2.drawRegion(TileMap.tileSheet, 0, 24 * TileMap.tileIds[row * TileMap.mapWidth + col], 24, 24, 0, col * 24, row * 24, 0);
                }
            }
        }
    }
    
    /**
     * Draws the loading transition in screen coordinates: the current translation is undone and
     * the clip is reset to the whole screen. Two bars then cover everything above centerY -
     * fadeOffset and below centerY + fadeOffset. While loading, the gap stays fixed and the
     * loading animation plays. Once loaded, each call widens the gap by 15, so with centerY 160
     * the bars are gone after 11 calls (165 >= 160) and fadingIn is cleared.
     */
    public final void renderFade(final Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        final Graphics gfx = graphics;
        final TileMap tileMap = this;
        if (tileMap.fadingIn) {
            gfx.setColor(1);
            gfx.fillRect(0, 0, GameCanvas.width, GameCanvas.centerY - tileMap.fadeOffset);
            gfx.fillRect(0, GameCanvas.centerY + tileMap.fadeOffset, GameCanvas.width, GameCanvas.centerY - tileMap.fadeOffset);
            if (tileMap.loaded) {
                tileMap.fadeOffset += 15;
            }
            else {
                if (tileMap.frameCounter >= 8) {
                    tileMap.frameCounter = 0;
                }
                Animations.loading.draw(tileMap.frameCounter++, GameCanvas.centerX, GameCanvas.centerY, 0, 3, gfx);
            }
            if (tileMap.fadeOffset >= GameCanvas.centerY) {
                tileMap.fadeOffset = 0;
                tileMap.fadingIn = false;
            }
        }
    }
    
    /**
     * Paints every unit, map object and effect in ascending y, so that ones lower on screen
     * overlap higher ones. It then draws the front ambient effects, the bobbing marker over the
     * selected target, and the weather. Each list must already be sorted by y: update sorts units
     * and effects, and loadMap sorts mapObjects.
     */
    public final void renderWorld(final Graphics graphics) {
        if (!this.loaded) {
            return;
        }
        // The merge paints whichever list head has the smallest y. A unit must be strictly above
        // both others to go first; in a tie between an object and an effect, the effect goes
        // first, and in a tie between a unit and an object, the object goes first. Example: unit
        // 50, object 50, effect 60 paints the object, then the unit. A used-up list shows the
        // sentinel at y 10000 and so loses every comparison.
        this.unitIndex = 0;
        this.objectIndex = 0;
        this.effectIndex = 0;
        // Merge the three y-sorted lists so everything is drawn back to front
        while (this.unitIndex < TileMap.units.size() || this.objectIndex < TileMap.mapObjects.size() || this.effectIndex < TileMap.effects.size()) {
            this.unitCursor = this.sentinelEntity;
            this.objectCursor = this.sentinelEntity;
            this.effectCursor = this.sentinelEntity;
            if (this.unitIndex < TileMap.units.size()) {
                this.unitCursor = (Character)TileMap.units.elementAt(this.unitIndex);
            }
            if (this.objectIndex < TileMap.mapObjects.size()) {
                this.objectCursor = (MapObject)TileMap.mapObjects.elementAt(this.objectIndex);
            }
            if (this.effectIndex < TileMap.effects.size()) {
                this.effectCursor = (Effect)TileMap.effects.elementAt(this.effectIndex);
            }
            if (this.unitCursor.y < this.objectCursor.y && this.unitCursor.y < this.effectCursor.y) {
                this.unitCursor.paint(graphics);
                ++this.unitIndex;
            }
            else if (this.objectCursor.y < this.effectCursor.y) {
                this.objectCursor.paint(graphics);
                ++this.objectIndex;
            }
            else {
                this.effectCursor.paint(graphics);
                ++this.effectIndex;
            }
        }
        if (Effects.instance != null) {
            Effects.getInstance();
            Effects.paintFront(graphics);
        }
        final Graphics gfx = graphics;
        final TileMap tileMap = this;
        // Anchor 3 is HCENTER | VCENTER, so the marker is centred 45 pixels above the target and
        // lifted by 0, 0, 1, 1, 2, 2 pixels over six frames.
        if (TileMap.selectedTarget != null && tileMap.loaded) {
            if (tileMap.targetBobFrame >= 6) {
                tileMap.targetBobFrame = 0;
            }
            gfx.drawImage(Skills.targetMarker, TileMap.selectedTarget.x, TileMap.selectedTarget.y - 45 - tileMap.targetBobFrame / 2, 3);
            ++tileMap.targetBobFrame;
        }
        // Weather is drawn last, over everything else in the world pass.
        if (WeatherEffect.active) {
            TileMap.weatherEffect.paint(graphics);
        }
    }
    
    /**
     * Empties the particle list, then adds 15 new particles only at night and when ambientMode is
     * non-zero. Each particle gets an x on a tile column boundary and a colour index from
     * MathUtil.random(4). Map index 9 places them higher, at -98 minus a multiple of 10, instead
     * of the -38 minus a multiple of 10 used elsewhere. Call it only after currentMapId and
     * mapWidth are set for the new map.
     */
    private static void spawnParticles() {
        TileMap.particles.removeAllElements();
        if (TileMap.isNight == 0 || TileMap.ambientMode == 0) {
            return;
        }
        if (TileMap.currentMapId == 9) {
            for (int p = 0; p < 15; ++p) {
                TileMap.particles.addElement(new Point(MathUtil.random(TileMap.mapWidth) * 24, -(98 + MathUtil.random(5) * 10), MathUtil.random(4)));
            }
        }
        else {
            for (int p = 0; p < 15; ++p) {
                TileMap.particles.addElement(new Point(MathUtil.random(TileMap.mapWidth) * 24, -(38 + MathUtil.random(10) * 10), MathUtil.random(4)));
            }
        }
    }
    
    /**
     * Replaces the current map with map mapId. It clears the world lists and targeting, decides
     * day or night from the clock, and loads the backgrounds and tile sheet. It then reads the map
     * bytes into tileIds and tileFlags while turning marker ids into objects, adds spawners and
     * gates, places the player and resets the camera. Only at the end does it store currentMapId
     * as mapId - 1 and set loaded; until then, drawing is suspended.
     */
    public final void loadMap(final int mapId) {
        final Runtime runtime = Runtime.getRuntime();
        TileMap.mapObjects.removeAllElements();
        TileMap.units.removeAllElements();
        TileMap.effects.removeAllElements();
        // The player stays in units as its first entry on every screen except the title screen.
        if (!(GameCanvas.currentScreen instanceof TitleScreen)) {
            TileMap.units.addElement(GameMidlet.player);
        }
        System.gc();
        Effects.queue.removeAllElements();
        TileMap.selectedTarget = null;
        Skills.targetMonster = null;
        WeatherEffect.active = false;
        // currentMapId has not been updated yet, so these ids refer to the map being left. Leaving
        // ids 10, 18 or 19, or loading while on the main screen, skips the fade.
        if (GameCanvas.currentScreen != GameCanvas.mainScreen && TileMap.currentMapId != 18 && TileMap.currentMapId != 10 && TileMap.currentMapId != 19) {
            this.fadingIn = true;
            GameCanvas.startLoading();
        }
        this.loaded = false;
        MathUtil.log(new StringBuffer("load map: ").append(mapId).toString());
        GameCanvas.notices.removeAllElements();
        TileMap.hazardPoints.removeAllElements();
        TileMap.hazardStarts.removeAllElements();
        final int hour;
        // Hours 6 to 17 count as day; 18 and later, or before 6, count as night.
        if ((hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) < 18 && hour >= 6) {
            TileMap.isNight = 0;
        }
        else {
            TileMap.isNight = 1;
        }
        // Backgrounds are loaded only after isNight is known, because their file names include it.
        loadBackgrounds();
        ResourceLoader.open("/data.av");
        byte[] tileSheetData = ResourceLoader.archive.getFile("mainTile0.png");
        // At night the leading bytes of the day tile sheet's data are replaced with a separately
        // stored header before the image is decoded; the rest of the data is used as is.
        if (TileMap.isNight == 1) {
            final byte[] header;
            System.arraycopy(header = ResourceLoader.archive.getHeader("mainTile1_header"), 0, tileSheetData, 0, header.length);
        }
        TileMap.tileSheet = Image.createImage(tileSheetData, 0, tileSheetData.length);
        ResourceLoader.close();
        TileMap.objectImages = null;
        // objectImages is replaced with 19 empty slots, and addSprite fills the slot that matches
        // each sprite type it loads.
        TileMap.objectImages = new Image[19];
        // The home archive stays open during the whole scan so that addSprite, and the flag-52
        // Enemy image, can read from it. It is closed after the player has been placed.
        ResourceLoader.open("/home.av");
        // Tiles are 24 pixels. The height in rows depends on mapId - 1 and defaults to 8: it is 11
        // for 10, 15 to 17 and 20 to 22, 7 for 9 and 14, and 5 for 18 and 19.
        TileMap.tileSize = 24;
        TileMap.mapHeight = 8;
        switch (mapId - 1) {
            case 10:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22: {
                TileMap.mapHeight = 11;
                break;
            }
            case 9:
            case 14: {
                TileMap.mapHeight = 7;
                break;
            }
            case 18:
            case 19: {
                TileMap.mapHeight = 5;
                break;
            }
        }
        // Each placedN lets only the first tile with flag N add its sprite and label. The counters
        // after them do the same for labels, door variants, tile-81 variants, hazard sides and
        // typed tiles.
        int placed10 = 0;
        int placed24 = 0;
        int placed15 = 0;
        int placed52 = 0;
        int placed13 = 0;
        int placed53 = 0;
        int placed16 = 0;
        int placed17 = 0;
        int placed28 = 0;
        int placed37 = 0;
        int placed40 = 0;
        int blockCount = 0;
        int vaoPlaced = 0;
        int thoatPlaced = 0;
        byte doorCount = 0;
        byte exitCount = 0;
        byte tileVariant = 0;
        byte hazardCount = 0;
        byte trapCount = 0;
        // Number of tiles seen so far for each type 0 to 8, which markers 134 to 142 set.
        byte[] typeCounts = new byte[9];
        try {
            InputStream stream;
            // The resource holds one byte per tile, row after row, so the width is its byte count
            // divided by the row count; for example, 320 bytes with 8 rows give 40 columns. Bytes
            // past the last full row are never read.
            TileMap.mapWidth = (short)((stream = getClass().getResourceAsStream(new StringBuffer("/map/map/map").append(mapId).toString())).available() / TileMap.mapHeight);
            TileMap.tileIds = new short[TileMap.mapHeight * TileMap.mapWidth];
            TileMap.tileFlags = new byte[TileMap.mapHeight * TileMap.mapWidth];
            // Each byte becomes a tile id from 0 to 255 and receives a default flag: 35 for ids
            // 79, 100 and 101, 38 for 25 to 28, 39 for ids below 8, and 48 otherwise.
            for (int index = 0; index < TileMap.mapHeight * TileMap.mapWidth; ++index) {
                TileMap.tileIds[index] = (short)stream.read();
                if (TileMap.tileIds[index] != 79 && TileMap.tileIds[index] != 100 && TileMap.tileIds[index] != 101) {
                    if (TileMap.tileIds[index] > 24 && TileMap.tileIds[index] < 29) {
                        TileMap.tileFlags[index] = 38;
                    }
                    else if (TileMap.tileIds[index] < 8) {
                        TileMap.tileFlags[index] = 39;
                    }
                    else {
                        TileMap.tileFlags[index] = 48;
                    }
                }
                else {
                    TileMap.tileFlags[index] = 35;
                }
                // Range overrides follow: 53 to 64, 127 and 128 become 39, which isWalkable
                // accepts, and 74 to 77 become 26.
                if (TileMap.tileIds[index] >= 53 && TileMap.tileIds[index] <= 64) {
                    TileMap.tileFlags[index] = 39;
                }
                if (TileMap.tileIds[index] >= 74 && TileMap.tileIds[index] <= 77) {
                    TileMap.tileFlags[index] = 26;
                }
                if (TileMap.tileIds[index] == 127 || TileMap.tileIds[index] == 128) {
                    TileMap.tileFlags[index] = 39;
                }
                // Marker ids get a specific flag, often with a replacement drawing id, and
                // sometimes a sprite, a label or a position that another class reads. Positions
                // are built from col * tileSize and row * tileSize with small pixel offsets, where
                // col is index % mapWidth and row is index / mapWidth.
                switch (TileMap.tileIds[index]) {
                    case 29:
                    case 30:
                    case 31: {
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize;
                        addSprite(2, x17, index / TileMap.mapWidth * TileMap.tileSize + 10 - 10);
                        break;
                    }
                    // Only reached if the stream ends early, since read returns -1 at end of
                    // stream.
                    case -1: {
                        TileMap.tileFlags[index] = 48;
                        break;
                    }
                    case 32: {
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize + 7;
                        addSprite(1, x17, index / TileMap.mapWidth * TileMap.tileSize + 11 - 12);
                        break;
                    }
                    case 33: {
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize + 13 - 36;
                        addSprite(0, x17, (index / TileMap.mapWidth + 1) * TileMap.tileSize - 2);
                        break;
                    }
                    // Tiles 75 and 77 keep flag 26 on map index 10. Elsewhere they get flag 27,
                    // and the first one also gets a label: shifted left for 75, or shifted right
                    // and one row lower for 77.
                    case 75:
                    case 77: {
                        if (mapId - 1 == 10) {
                            break;
                        }
                        TileMap.tileFlags[index] = 27;
                        if (vaoPlaced == 0) {
                            if (TileMap.tileIds[index] == 75) {
                                final int x17 = index % TileMap.mapWidth * TileMap.tileSize - 12;
                                addLabel("vao", x17, index / TileMap.mapWidth * TileMap.tileSize + 12);
                            }
                            else {
                                final int x17 = index % TileMap.mapWidth * TileMap.tileSize + 12;
                                addLabel("vao", x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize + 12);
                            }
                        }
                        int n = 1;
                        vaoPlaced = n;
                        break;
                    }
                    // On map index 10 the first four tile-81 markers get flags 30, 31, 32 and 33
                    // in scan order. Later ones, and 81 on other maps, keep the default flag 48.
                    case 81: {
                        if (mapId - 1 == 10) {
                            switch (tileVariant) {
                                case 0: {
                                    TileMap.tileFlags[index] = 30;
                                    break;
                                }
                                case 1: {
                                    TileMap.tileFlags[index] = 31;
                                    break;
                                }
                                case 2: {
                                    TileMap.tileFlags[index] = 32;
                                    break;
                                }
                                case 3: {
                                    TileMap.tileFlags[index] = 33;
                                    break;
                                }
                            }
                            ++tileVariant;
                        }
                        break;
                    }
                    // Flag 29 with sprite 12 near the tile's bottom; on map index 10 the cell is
                    // drawn as tile 56 instead.
                    case 114: {
                        TileMap.tileFlags[index] = 29;
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize;
                        addSprite(12, x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize - 5);
                        if (mapId - 1 == 10) {
                            TileMap.tileIds[index] = 56;
                        }
                        break;
                    }
                    // Each 118 tile records its bottom-centre point and a start point at the same
                    // y just off one side of the screen. The sides alternate: the 1st, 3rd and so
                    // on start at x -20, and the 2nd, 4th and so on at GameCanvas.width + 20.
                    case 118: {
                        TileMap.tileFlags[index] = 35;
                        TileMap.hazardPoints.addElement(new Point(index % TileMap.mapWidth * TileMap.tileSize + 12, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize));
                        final Point hazardStart;
                        (hazardStart = new Point(-20, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize)).x = ((hazardCount % 2 == 1) ? (GameCanvas.width + 20) : hazardStart.x);
                        TileMap.hazardStarts.addElement(hazardStart);
                        ++hazardCount;
                        break;
                    }
                    // The sign position and sprite 17 both sit one tile left of the marker,
                    // shifted right by 8 pixels.
                    case 126: {
                        HudController.signPos = new Point(index % TileMap.mapWidth * TileMap.tileSize - TileMap.tileSize + 8, index / TileMap.mapWidth * TileMap.tileSize);
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize - TileMap.tileSize + 8;
                        addSprite(17, x17, index / TileMap.mapWidth * TileMap.tileSize);
                        break;
                    }
                    // Markers 131, 132 and 133, like 151, 152 and 164 to 166 below, become action
                    // flags drawn with tile 112.
                    case 131: {
                        setTileIdAndValue(index, (byte)10, 112);
                        break;
                    }
                    case 132: {
                        setTileIdAndValue(index, (byte)24, 112);
                        break;
                    }
                    case 133: {
                        setTileIdAndValue(index, (byte)15, 112);
                        break;
                    }
                    // Markers 134 to 142 become typed tiles 0 to 8 through setTileType. Only type
                    // 0 adds its label here, and only once; the other types get their label in the
                    // block after this switch.
                    case 134: {
                        final int type = TileMap.tileIds[index] - 134;
                        setTileType(index, (byte)type);
                        if (typeCounts[0] == 0) {
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                            addLabel("vao", x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                        }
                        ++typeCounts[type];
                        break;
                    }
                    case 135:
                    case 136:
                    case 137:
                    case 138:
                    case 139:
                    case 140:
                    case 141:
                    case 142: {
                        final int type = TileMap.tileIds[index] - 134;
                        setTileType(index, (byte)type);
                        ++typeCounts[type];
                        break;
                    }
                    // Flag -1 ties this cell to the weather action in handleTap. The weather
                    // origin is the cell's column centre at the map's bottom edge, mapHeight * 24.
                    // The drawn tile depends on the map, and the first such tile gets a label.
                    case 143: {
                        TileMap.tileFlags[index] = -1;
                        WeatherEffect.origin = new Point(index % TileMap.mapWidth * TileMap.tileSize + 12, TileMap.mapHeight * 24);
                        // Only true when no map has been loaded before, since currentMapId is not
                        // yet updated for this map.
                        if (TileMap.currentMapId == -1) {
                            TileMap.weatherEffect.setState((byte)1);
                        }
                        if (mapId - 1 == 9 || mapId - 1 == 11 || mapId - 1 == 12) {
                            TileMap.tileIds[index] = 8;
                        }
                        else if (mapId - 1 == 14) {
                            TileMap.tileIds[index] = 129;
                        }
                        else {
                            TileMap.tileIds[index] = 7;
                        }
                        if (exitCount == 0) {
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1) + TileMap.tileSize / 2;
                            addLabel("thoat", x18, index / TileMap.mapWidth * TileMap.tileSize + 12);
                        }
                        ++exitCount;
                        break;
                    }
                    // All doors get flag 14. The first is drawn with tile 62 and labelled, the
                    // second with 64, and any later ones with 63.
                    case 144: {
                        if (doorCount == 0) {
                            setTileIdAndValue(index, (byte)14, 62);
                        }
                        else if (doorCount == 1) {
                            setTileIdAndValue(index, (byte)14, 64);
                        }
                        else {
                            setTileIdAndValue(index, (byte)14, 63);
                        }
                        if (doorCount == 0) {
                            final int x17 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize + 12;
                            addLabel("thoat", x17, index / TileMap.mapWidth * TileMap.tileSize + 12);
                        }
                        ++doorCount;
                        break;
                    }
                    case 145: {
                        setTileIdAndValue(index, (byte)13, 5);
                        break;
                    }
                    // Each 146 tile is walkable and stores its tile column and row in the next
                    // fieldOrigins slot, in scan order.
                    case 146: {
                        setTileIdAndValue(index, (byte)39, 7);
                        HudController.getInstance().fieldOrigins[blockCount] = new Point(index % TileMap.mapWidth, index / TileMap.mapWidth, 0);
                        ++blockCount;
                        break;
                    }
                    case 147: {
                        setTileIdAndValue(index, (byte)52, 51);
                        break;
                    }
                    case 148: {
                        setTileIdAndValue(index, (byte)53, 5);
                        break;
                    }
                    // Flag 9 here and flag 12 from marker 167 share thoatPlaced, so only the first
                    // tile of either kind is labelled.
                    case 149: {
                        setTileIdAndValue(index, (byte)9, -1);
                        if (thoatPlaced == 0) {
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                            addLabel("thoat", x18, index / TileMap.mapWidth * TileMap.tileSize + 12);
                        }
                        int n2 = 1;
                        thoatPlaced = n2;
                        break;
                    }
                    case 151: {
                        setTileIdAndValue(index, (byte)16, 112);
                        break;
                    }
                    case 152: {
                        setTileIdAndValue(index, (byte)17, 112);
                        break;
                    }
                    case 153: {
                        setTileIdAndValue(index, (byte)28, 6);
                        break;
                    }
                    // Flag 36 with sprite 13, placed 10 pixels left of the tile and anchored at
                    // its bottom edge.
                    case 154: {
                        setTileIdAndValue(index, (byte)36, 0);
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize - 10;
                        addSprite(13, x17, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                        break;
                    }
                    case 155: {
                        setTileIdAndValue(index, (byte)37, 0);
                        break;
                    }
                    // Flag 40 in both cases; map index 14 draws the cell with tile 64, other maps
                    // with tile 0.
                    case 156: {
                        if (mapId - 1 == 14) {
                            setTileIdAndValue(index, (byte)40, 64);
                            break;
                        }
                        setTileIdAndValue(index, (byte)40, 0);
                        break;
                    }
                    // trapCount counts type-11 tiles so that the block after the switch can label
                    // the first one.
                    case 157: {
                        ++trapCount;
                        setTileType(index, (byte)11);
                        break;
                    }
                    // Markers 158, 159 and 160 stay walkable tile 5 unless the matching count is
                    // positive. In that case they get flag 44, 43 or 45, a sprite with a negative
                    // type that loads no image, and they publish their tile centre as a position.
                    case 158: {
                        setTileIdAndValue(index, (byte)39, 5);
                        if (PowerUps.primaryCount > 0) {
                            setTileIdAndValue(index, (byte)44, 5);
                            final int x17 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            addSprite(-4, x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            PowerUps.primarySpot = new Point(x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                        }
                        TileMap.tileIds[index] = 5;
                        break;
                    }
                    case 159: {
                        setTileIdAndValue(index, (byte)39, 5);
                        if (PowerUps.secondaryCount > 0) {
                            setTileIdAndValue(index, (byte)43, 5);
                            final int x17 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            addSprite(-5, x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            PowerUps.secondarySpot = new Point(x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                        }
                        TileMap.tileIds[index] = 5;
                        break;
                    }
                    case 160: {
                        setTileIdAndValue(index, (byte)39, 5);
                        if (Dog.count > 0) {
                            setTileIdAndValue(index, (byte)45, 5);
                            final int x17 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            addSprite(-6, x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            Dog.homeTarget = new Point(x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            break;
                        }
                        break;
                    }
                    // Marker 161 is walkable tile 127. With a positive primaryCount it becomes
                    // flag 46 and adds sprite -7 and bucketPos; 162 does the same with flag 47
                    // when Chicken.count is positive.
                    case 161: {
                        setTileIdAndValue(index, (byte)39, 127);
                        if (PowerUps.primaryCount > 0) {
                            final int x17 = index % TileMap.mapWidth;
                            setFlag(x17, index / TileMap.mapWidth, (byte)46);
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            addSprite(-7, x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            final int x19 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            PowerUps.bucketPos = new Point(x19, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            break;
                        }
                        break;
                    }
                    case 162: {
                        setTileIdAndValue(index, (byte)39, 5);
                        if (Chicken.count > 0) {
                            final int x17 = index % TileMap.mapWidth;
                            setFlag(x17, index / TileMap.mapWidth, (byte)47);
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            addSprite(-8, x18, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            final int x19 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2;
                            Chicken.nestPos = new Point(x19, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                            break;
                        }
                        break;
                    }
                    // Flag 49 with sprite 18, centred near the tile's left edge and 5 pixels below
                    // its middle.
                    case 163: {
                        setTileIdAndValue(index, (byte)49, 5);
                        final int x17 = index % TileMap.mapWidth * TileMap.tileSize - TileMap.tileSize / 2 + 1;
                        addSprite(18, x17, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2 + 5);
                        break;
                    }
                    case 164: {
                        setTileIdAndValue(index, (byte)20, 112);
                        break;
                    }
                    case 165: {
                        setTileIdAndValue(index, (byte)21, 112);
                        break;
                    }
                    case 166: {
                        setTileIdAndValue(index, (byte)22, 112);
                        break;
                    }
                    case 167: {
                        setTileIdAndValue(index, (byte)12, -1);
                        if (thoatPlaced == 0) {
                            final int x18 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                            addLabel("thoat", x18, index / TileMap.mapWidth * TileMap.tileSize + 12);
                        }
                        int n3 = 1;
                        thoatPlaced = n3;
                        break;
                    }
                }
                // Outside the main screen, the first tile of each type 1 to 8 gets a label. A
                // later tile of the same type has already raised its count to 2, so it fails the
                // check. A type-11 tile is labelled when exactly one type-8 tile has been seen so
                // far, or when it is the first trap tile. Tiles on the top or bottom row put the
                // label half a tile down; others put it 12 pixels further right and lower.
                Label_3772: {
                    if (GameCanvas.mainScreen != GameCanvas.currentScreen) {
                        final int x18 = index % TileMap.mapWidth;
                        Label_3767: {
                            if (isTileOfType(x18, index / TileMap.mapWidth, (short)1) && typeCounts[1] == 1) {
                                break Label_3767;
                            }
                            final int x19 = index % TileMap.mapWidth;
                            if (isTileOfType(x19, index / TileMap.mapWidth, (short)2) && typeCounts[2] == 1) {
                                break Label_3767;
                            }
                            final int x20 = index % TileMap.mapWidth;
                            if (isTileOfType(x20, index / TileMap.mapWidth, (short)3) && typeCounts[3] == 1) {
                                break Label_3767;
                            }
                            final int x21 = index % TileMap.mapWidth;
                            if (isTileOfType(x21, index / TileMap.mapWidth, (short)4) && typeCounts[4] == 1) {
                                break Label_3767;
                            }
                            final int x22 = index % TileMap.mapWidth;
                            if (isTileOfType(x22, index / TileMap.mapWidth, (short)5) && typeCounts[5] == 1) {
                                break Label_3767;
                            }
                            final int x23 = index % TileMap.mapWidth;
                            if (isTileOfType(x23, index / TileMap.mapWidth, (short)6) && typeCounts[6] == 1) {
                                break Label_3767;
                            }
                            final int x24 = index % TileMap.mapWidth;
                            if (isTileOfType(x24, index / TileMap.mapWidth, (short)7) && typeCounts[7] == 1) {
                                break Label_3767;
                            }
                            final int x25 = index % TileMap.mapWidth;
                            if (isTileOfType(x25, index / TileMap.mapWidth, (short)8) && typeCounts[8] == 1) {
                                break Label_3767;
                            }
                            final int x26 = index % TileMap.mapWidth;
                            if (!isTileOfType(x26, index / TileMap.mapWidth, (short)11) || typeCounts[8] != 1) {
                                final int x27 = index % TileMap.mapWidth;
                                if (!isTileOfType(x27, index / TileMap.mapWidth, (short)11) || trapCount != 1) {
                                    break Label_3772;
                                }
                            }
                        }
                        if (index / TileMap.mapWidth == TileMap.mapHeight - 1 || index / TileMap.mapWidth == 0) {
                            final int x28 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize;
                            addLabel("vao", x28, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2);
                        }
                        else {
                            final int x29 = index % TileMap.mapWidth * TileMap.tileSize + 12;
                            addLabel("vao", x29, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize / 2 + 12);
                        }
                    }
                }
                // For each action flag, the first tile found adds its sprite, anchored at the
                // bottom of its row, and usually a label one or two tiles to the right. The chain
                // is exclusive, so one tile adds at most one of these. Flags 15 and 20, 16 and 21,
                // and 17 and 22 share a placement.
                final int x30 = index % TileMap.mapWidth;
                if (isTileOfType(x30, index / TileMap.mapWidth, (short)10) && placed10 == 0) {
                    final int n4;
                    placed10 = (n4 = 1);
                    final int x31 = index % TileMap.mapWidth * TileMap.tileSize;
                    addSprite(5, x31, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                    final int x32 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize;
                    addLabel("vao", x32, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                }
                else {
                    final int x33 = index % TileMap.mapWidth;
                    if (isTileOfType(x33, index / TileMap.mapWidth, (short)24) && placed24 == 0) {
                        final int x34 = index % TileMap.mapWidth * TileMap.tileSize;
                        addSprite(3, x34, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                        final int x35 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize + 12;
                        addLabel("vao", x35, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                        placed24 = 1;
                    }
                    else {
                        final int x36 = index % TileMap.mapWidth;
                        if ((isTileOfType(x36, index / TileMap.mapWidth, (short)15) || isTileOfType(x36, index / TileMap.mapWidth, (short)20)) && placed15 == 0) {
                            final int x37 = index % TileMap.mapWidth * TileMap.tileSize;
                            addSprite(4, x37, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                            final int x38 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                            addLabel("vao", x38, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                            int n5 = 1;
                            placed15 = n5;
                        }
                        else {
                            final int x39 = index % TileMap.mapWidth;
                            // The first flag-52 tile also loads image 15 and adds an Enemy at the
                            // tile's bottom-right corner.
                            if (isTileOfType(x39, index / TileMap.mapWidth, (short)52) && placed52 == 0) {
                                final int x40 = index % TileMap.mapWidth * TileMap.tileSize;
                                addSprite(7, x40, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                final int x41 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                                addLabel("vao", x41, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                TileMap.objectImages[15] = ResourceLoader.loadImage("15");
                                TileMap.mapObjects.addElement(new Enemy(15, index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize, index / TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize));
                                int n6 = 1;
                                placed52 = n6;
                            }
                            else {
                                final int x42 = index % TileMap.mapWidth;
                                if (isTileOfType(x42, index / TileMap.mapWidth, (short)13) && placed13 == 0) {
                                    final int x43 = index % TileMap.mapWidth * TileMap.tileSize;
                                    addSprite(6, x43, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                    final int x44 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                                    addLabel("vao", x44, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                    int n7 = 1;
                                    placed13 = n7;
                                }
                                else {
                                    final int x45 = index % TileMap.mapWidth;
                                    if (isTileOfType(x45, index / TileMap.mapWidth, (short)53) && placed53 == 0) {
                                        final int x46 = index % TileMap.mapWidth * TileMap.tileSize;
                                        addSprite(10, x46, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                        final int x47 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize;
                                        addLabel("vao", x47, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                        int n8 = 1;
                                        placed53 = n8;
                                    }
                                    else {
                                        final int x48 = index % TileMap.mapWidth;
                                        if ((isTileOfType(x48, index / TileMap.mapWidth, (short)16) || isTileOfType(x48, index / TileMap.mapWidth, (short)21)) && placed16 == 0) {
                                            final int x49 = index % TileMap.mapWidth * TileMap.tileSize;
                                            addSprite(8, x49, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                            final int x50 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                                            addLabel("vao", x50, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                            int n9 = 1;
                                            placed16 = n9;
                                        }
                                        else {
                                            final int x51 = index % TileMap.mapWidth;
                                            if ((isTileOfType(x51, index / TileMap.mapWidth, (short)17) || isTileOfType(x51, index / TileMap.mapWidth, (short)22)) && placed17 == 0) {
                                                final int x52 = index % TileMap.mapWidth * TileMap.tileSize;
                                                addSprite(9, x52, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                                final int x53 = index % TileMap.mapWidth * TileMap.tileSize + TileMap.tileSize;
                                                addLabel("vao", x53, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                                int n10 = 1;
                                                placed17 = n10;
                                            }
                                            else {
                                                final int x54 = index % TileMap.mapWidth;
                                                // Flag 28 also moves HudController's origin to two
                                                // tiles right of the tile and 10 pixels above its
                                                // bottom.
                                                if (isTileOfType(x54, index / TileMap.mapWidth, (short)28) && placed28 == 0) {
                                                    final int x55 = index % TileMap.mapWidth * TileMap.tileSize;
                                                    addSprite(11, x55, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                                    final int x56 = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1) - 3;
                                                    addLabel("vao", x56, (index / TileMap.mapWidth + 1) * TileMap.tileSize + 1);
                                                    placed28 = 1;
                                                    HudController.getInstance().origin.x = index % TileMap.mapWidth * TileMap.tileSize + (TileMap.tileSize << 1);
                                                    HudController.getInstance().origin.y = (index / TileMap.mapWidth + 1) * TileMap.tileSize - 10;
                                                }
                                                else {
                                                    final int x57 = index % TileMap.mapWidth;
                                                    // Flags 37 and 40 only add a sprite, with no label.
                                                    if (isTileOfType(x57, index / TileMap.mapWidth, (short)37) && placed37 == 0) {
                                                        placed37 = 1;
                                                        final int x58 = index % TileMap.mapWidth * TileMap.tileSize;
                                                        addSprite(14, x58, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                                    }
                                                    else {
                                                        final int x59 = index % TileMap.mapWidth;
                                                        if (isTileOfType(x59, index / TileMap.mapWidth, (short)40) && placed40 == 0) {
                                                            placed40 = 1;
                                                            final int x60 = index % TileMap.mapWidth * TileMap.tileSize;
                                                            addSprite(16, x60, (index / TileMap.mapWidth + 1) * TileMap.tileSize);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            stream.close();
        }
        catch (Exception exception) {
            // Any exception while reading is printed, and loading carries on with whatever the
            // arrays hold, so the map still ends up marked as loaded.
            exception.printStackTrace();
        }
        // Spawners and gates are added after the scan, so their flags overwrite the scanned ones.
        // The full object list is then sorted once for renderWorld.
        placeMapObjects(mapId);
        TileMap.mapObjects = sortByY(TileMap.mapObjects);
        // currentMapId still names the map being left. Leaving index 13 while
        // HudController.ownerId is not the player's id makes the spawn search look for flag 53
        // instead.
        if (TileMap.currentMapId == 13 && HudController.ownerId != GameMidlet.player.id) {
            TileMap.currentMapId = 53;
        }
        // Place the player next to the tile matching the map that was left
        for (int row = 0; row < TileMap.mapHeight; ++row) {
            // The search takes the first matching column in a row but only leaves the inner loop,
            // so a match in a later row overrides an earlier one, and no match leaves the player
            // where it was. The player stands one tile right and down from the tile's corner,
            // clamped near the edges. Col 0 gives x 36 and col 10 gives x 264; on a 40-column map,
            // col 39 gives x 38 * 24 + 12 = 924.
            for (int col = 0; col < TileMap.mapWidth; ++col) {
                if (isTileOfType(col, row, (short)TileMap.currentMapId)) {
                    if (col < 2) {
                        GameMidlet.player.x = 2 * TileMap.tileSize - TileMap.tileSize / 2;
                    }
                    else if (col + 2 > TileMap.mapWidth) {
                        GameMidlet.player.x = (TileMap.mapWidth - 2) * TileMap.tileSize + TileMap.tileSize / 2;
                    }
                    else {
                        GameMidlet.player.x = col * TileMap.tileSize + TileMap.tileSize;
                    }
                    if (row < 2) {
                        GameMidlet.player.y = 2 * TileMap.tileSize - TileMap.tileSize / 2;
                    }
                    else if (row + 2 > TileMap.mapHeight) {
                        GameMidlet.player.y = (TileMap.mapHeight - 2) * TileMap.tileSize + TileMap.tileSize / 2;
                    }
                    else {
                        GameMidlet.player.y = row * TileMap.tileSize + TileMap.tileSize;
                    }
                    break;
                }
            }
        }
        // Closes the home archive that was opened before the scan.
        ResourceLoader.close();
        // The camera is reset before spawnClouds, which places clouds relative to Camera.x.
        // currentMapId changes only here, after the spawn search has used the old value.
        Camera.reset(mapId);
        TileMap.currentMapId = mapId - 1;
        this.spawnClouds();
        if (Effects.instance != null) {
            Effects.active.removeAllElements();
        }
        // Night ambient effects start only when isNight is set and the new map index is none of 9,
        // 10 and 15 to 22.
        if (TileMap.isNight != 0 && TileMap.currentMapId != 10 && TileMap.currentMapId != 17 && TileMap.currentMapId != 15 && TileMap.currentMapId != 16 && TileMap.currentMapId != 9 && TileMap.currentMapId != 18 && TileMap.currentMapId != 19 && TileMap.currentMapId != 20 && TileMap.currentMapId != 21 && TileMap.currentMapId != 22) {
            Effects.getInstance();
            Effects.start();
        }
        // Particles depend on the new currentMapId and mapWidth, so they are rebuilt only now.
        spawnParticles();
        // Setting loaded lets render, renderWorld and renderFade's opening proceed. fadeOffset
        // restarts at 0 so the bars open from fully closed.
        this.loaded = true;
        System.out.println("END LOAD");
        this.fadeOffset = 0;
        System.out.println(new StringBuffer("memory total: ").append(runtime.totalMemory() / 1024L).append("Kb").toString());
        System.out.println(new StringBuffer("memory free: ").append(runtime.freeMemory() / 1024L).append("Kb").toString());
    }
    
    /**
     * Adds a MapObject of the given type at a pixel position. A non-negative type loads the image
     * named by its decimal value into objectImages[type] from the open archive and passes the
     * image's width; a negative type loads nothing and gets width 0. A second sprite of the same
     * type loads its image again into the same slot.
     */
    private static void addSprite(final int type, final int x, final int y) {
        int width = 0;
        if (type >= 0) {
            TileMap.objectImages[type] = ResourceLoader.loadImage(new StringBuffer().append(type).toString());
            width = TileMap.objectImages[type].getWidth();
        }
        final MapObject sprite = new MapObject(type, x, y, width);
        TileMap.mapObjects.addElement(sprite);
    }
    
    /**
     * Sets both the behaviour flag and the drawing id of one cell.
     */
    private static void setTileIdAndValue(final int index, final byte flag, final int tileId) {
        TileMap.tileFlags[index] = flag;
        TileMap.tileIds[index] = (short)tileId;
    }
    
    /**
     * Sets the flag and picks the drawing by row: tile 51 on the top row, tile 7 anywhere else.
     */
    private static void setTileType(final int index, final byte flag) {
        TileMap.tileFlags[index] = flag;
        if (index / TileMap.mapWidth == 0) {
            TileMap.tileIds[index] = 51;
        }
        else {
            TileMap.tileIds[index] = 7;
        }
    }
    
    /**
     * Writes one flag in the same row-major layout that getTileAt reads.
     */
    public static void setFlag(final int col, final int row, final byte flag) {
        TileMap.tileFlags[row * TileMap.mapWidth + col] = flag;
    }
    
    /**
     * Compares the cell's flag, not its drawing id, with type.
     */
    private static boolean isTileOfType(final int col, final int row, final short type) {
        if (TileMap.tileFlags[row * TileMap.mapWidth + col] == type) {
            return true;
        }
        return false;
    }
    
    /**
     * Labels are added as Sign objects to mapObjects, so they take part in the y-ordered draw like
     * any sprite.
     */
    private static void addLabel(final String text, final int x, final int y) {
        TileMap.mapObjects.addElement(new Sign(text, x, y));
    }
    
    /**
     * Adds this map's spawners and gates from Zones. Each spawner for mapId sets flag 48 on every
     * in-bounds tile of its template's slots, offset from the spawner's tile, and is then added as
     * a new Spawner at pixel position tile * 24. Each gate point tagged with mapId gets flag 42
     * and the gate's sprite centred on the tile.
     */
    private static void placeMapObjects(final int mapId) {
        for (int spawnerIdx = 0; spawnerIdx < Zones.spawners.size(); ++spawnerIdx) {
            final Spawner spawner;
            if ((spawner = (Spawner)Zones.spawners.elementAt(spawnerIdx)).mapId == mapId) {
                final MapItemType template = Zones.findMapItemType(spawner.templateId);
                for (int pointIdx = 0; pointIdx < template.slots.size(); ++pointIdx) {
                    final Point offset = (Point)template.slots.elementAt(pointIdx);
                    // Slots outside the map are skipped, so a template near an edge leaves its
                    // outer cells unmarked.
                    if (spawner.y + offset.y < TileMap.mapHeight && spawner.y + offset.y >= 0 && spawner.x + offset.x < TileMap.mapWidth && spawner.x + offset.x >= 0) {
                        TileMap.tileFlags[(spawner.y + offset.y) * TileMap.mapWidth + (spawner.x + offset.x)] = 48;
                    }
                }
                TileMap.mapObjects.addElement(new Spawner(spawner.mapId, spawner.x * 24, spawner.y * 24, spawner.kind, spawner.templateId));
            }
        }
        if (Zones.gates != null) {
            for (int gateIdx = 0; gateIdx < Zones.gates.size(); ++gateIdx) {
                Gate gate;
                for (int pointIdx = 0; pointIdx < (gate = (Gate)Zones.gates.elementAt(gateIdx)).points.size(); ++pointIdx) {
                    final Point point;
                    if ((point = (Point)gate.points.elementAt(pointIdx)).tag == mapId) {
                        TileMap.tileFlags[point.y * TileMap.mapWidth + point.x] = 42;
                        addSprite(gate.spriteType, point.x * TileMap.tileSize + 12, point.y * TileMap.tileSize + 12);
                    }
                }
            }
            return;
        }
    }
    
    /**
     * Rebuilds the clouds for the new map: none at night, otherwise four at x from Camera.x plus a
     * random multiple of 20, and y from -110 minus a random multiple of 10.
     */
    private void spawnClouds() {
        this.clouds = null;
        if (TileMap.isNight == 1) {
            return;
        }
        this.clouds = new Point[4];
        for (int cloud = 0; cloud < this.clouds.length; ++cloud) {
            final int cloudX = Camera.x + MathUtil.random(GameCanvas.width / 20 + 5) * 20;
            final int cloudY = -110 - MathUtil.random(3) * 10;
            this.clouds[cloud] = new Point(cloudX, cloudY);
        }
    }
    
    /**
     * Sorts the vector in place by ascending y and returns the same vector. For each position, any
     * later element with a smaller y is swapped into it, so each position ends with the minimum of
     * the rest. Equal y values may change order: A5, B5, C3 becomes C3, B5, A5. An empty or
     * single-element vector is returned unchanged.
     */
    public static Vector sortByY(final Vector vector) {
        final int size = vector.size();
        for (int outer = 0; outer < size - 1; ++outer) {
            Actor first = (Actor)vector.elementAt(outer);
            for (int inner = outer + 1; inner < size; ++inner) {
                final Actor second = (Actor)vector.elementAt(inner);
                if (first.y > second.y) {
                    vector.setElementAt(first, inner);
                    vector.setElementAt(second, outer);
                    first = second;
                }
            }
        }
        return vector;
    }
    
    /**
     * Integer division truncates toward zero, so with tileSize 24 every pixel coordinate from -23
     * to 23 maps to tile 0.
     */
    public static Point toTileCoord(final int x, final int y) {
        return new Point(x / TileMap.tileSize, y / TileMap.tileSize);
    }
    
    /**
     * Only flags 39 and 51 count as walkable; the -2 returned for an x outside the map does not.
     */
    public static boolean isWalkable(final int x, final int y) {
        final int tile;
        if ((tile = getTileAt(x, y)) != 39 && tile != 51) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the flag under a pixel point, or -2 when x is below 0 or above mapWidth * tileSize.
     */
    public static int getTileAt(final int x, final int y) {
        final Point point = toTileCoord(x, y);
        if (x >= 0 && x <= TileMap.mapWidth * TileMap.tileSize) {
            return TileMap.tileFlags[point.y * TileMap.mapWidth + point.x];
        }
        return -2;
    }
    
    /**
     * Returns the row-major cell index under a pixel point, or -1 when x is outside 0 to mapWidth
     * * tileSize or the index would run past the end of tileFlags.
     */
    public static int getTileIndex(final int x, final int y) {
        final Point point = toTileCoord(x, y);
        if (x >= 0 && x <= TileMap.mapWidth * TileMap.tileSize && point.y * TileMap.mapWidth + point.x < TileMap.tileFlags.length) {
            return point.y * TileMap.mapWidth + point.x;
        }
        return -1;
    }
}
