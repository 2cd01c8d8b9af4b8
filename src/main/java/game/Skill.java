/*
 * A chase order: the target's id and type in the form Sprite.findById takes them, plus the
 * SkillDef to use.
 */
package game;

public class Skill {
   public int targetId;
   public byte targetType;
   public SkillDef def;
}
