package boph.game;

/**
 * A cow (kind 51, primary) or a pig (52, secondary): their counts and trough spots let the map
 * place the troughs; the cows' milk waits in the bucket while milkReady is 1.
 */
public final class PowerUps extends Animal {
   public static int primaryCount;
   public static int secondaryCount;
   public static Point primarySpot;
   public static Point secondarySpot;
   public static Point bucketPos;
   public static byte milkReady;

   public PowerUps(int id, byte kind) {
      super(id, kind);
      if (kind == 51) {
         primaryCount++;
      } else {
         secondaryCount++;
      }
   }
}
