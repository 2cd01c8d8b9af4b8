/*
 * A Monster subclass that adds nothing of its own; its constructor passes every argument unchanged
 * to Monster.
 */
package game;

public class BasicMonster extends Monster {
   public BasicMonster(int id, int typeId, int kind, int maxHp, int x, int y, int width, int height) {
      super(id, typeId, kind, maxHp, x, y, width, height);
   }
}
