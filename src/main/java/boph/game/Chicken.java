package boph.game;

/** A chicken (kind 50). count and nestPos let the map place the egg nest; eggReady is 1 while eggs wait. */
public final class Chicken extends Animal {
   public static int count;
   public static Point nestPos;
   public static byte eggReady;

   public Chicken(int id) {
      super(id, (byte)50);
      count++;
   }
}
