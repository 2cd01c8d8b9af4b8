/*
 * Wraps one shared java.util.Random for the game's dice; nextBelow behaves exactly like nextInt.
 */
package game;

import java.util.Random;

public class Rng {
   public static Random random = new Random();

   /** 0 to n - 1. */
   public static int nextInt(int n) {
      return random.nextInt(n);
   }

   public static int nextBelow(int n) {
      return nextInt(n);
   }

   /** low to high, both ends included. */
   public static int nextRange(int low, int high) {
      // For example, nextRange(3, 5) is 3 plus nextInt(3), so 3, 4 or 5; with high below low the
      // bound is zero or less and nextInt throws.
      return low + random.nextInt(high - low + 1);
   }

   public static int abs(int v) {
      return v < 0 ? -v : v;
   }
}
