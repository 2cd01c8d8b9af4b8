/*
 * One catalog row from a world file's monster line: type id, kind, max hp and box size, in the
 * order Game.load passes them.
 */
package game;

public class MonsterInfo {
   public int typeId;
   public int kind;
   public int maxHp;
   public int width;
   public int height;

   public MonsterInfo(int typeId, int kind, int maxHp, int width, int height) {
      this.typeId = typeId;
      this.kind = kind;
      this.maxHp = maxHp;
      this.width = width;
      this.height = height;
   }
}
