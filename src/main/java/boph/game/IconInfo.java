package boph.game;

/** An icon: the top-left size by size square of Catalog.iconImages[imageIndex], drawn moved by the offsets. */
public final class IconInfo {
   public int imageIndex;
   public int size;
   public int offsetX;
   public int offsetY;
}
