/*
 * A Monster subclass whose constructor only passes its arguments on to Monster.
 */
package game;

public class ShooterMonster extends Monster {
   public ShooterMonster(int id, int typeId, int kind, int maxHp, int x, int y, int width, int height) {
      super(id, typeId, kind, maxHp, x, y, width, height);
   }
}
