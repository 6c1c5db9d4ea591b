package boph.game;

/** Names of items 101 to 110, names[id - 101]; the feeds 107 to 110 are named by the animal they feed. */
public final class ItemNames {
   public static String[] names = {"Ph\u00e2n b\u00f3n", "Thu\u1ed1c s\u00e2u", "Thu\u1ed1c di\u1ec7t c\u1ecf", "Thu\u1ed1c b\u1ed5", "Thu\u1ed1c ti\u00eau ch\u1ea3y", "Thu\u1ed1c c\u00fam", "g\u00e0", "b\u00f2", "heo", "ch\u00f3"};
}
