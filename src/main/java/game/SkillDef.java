/*
 * Range, item id and drop table used with a Skill; MonsterTest expects a chase ending in aggro to
 * drop one item of dropTable.
 */
package game;

public class SkillDef {
   public int range;
   public int itemId;
   public int[] dropTable;
}
