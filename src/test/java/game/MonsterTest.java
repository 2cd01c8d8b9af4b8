/*
 * Exercises the monster classes in a small 13 by 8 tile world. Each test loads WORLD plus its own
 * spawn lines through Game.load, then drives Stage.update one tick at a time and checks positions,
 * states, effects, drops, sounds and drawn pixels. The load helper zeroes Game.time, Game.tick and
 * Display.soundId first, so time moves only when a test assigns Game.time itself.
 */
package game;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import org.junit.Test;

public class MonsterTest {
   /** A wall at column 6 stands between the open ground at 84, 108 and the player at 252, 108. */
   static final String WORLD = "1111111111111\n1000000000001\n1000001000001\n1000001000001\n"
      + "1000001000001\n1000001000001\n1220001000031\n1111111111111\n"
      + "monster 101 0 30 20 30\nmonster 102 3 20 16 16\nmonster 103 7 40 20 30\nmonster 104 4 10 1 1\n"
      + "monster 110 13 200 40 40\nmonster 111 13 60 20 30\nmonster 112 14 50 20 30\nmonster 113 15 50 20 30\n"
      + "monster 114 11 50 20 30\nmonster 115 99 50 20 30\nplayer 1 252 108\n";

   static Monster load(String spawns) throws IOException {
      Game.time = 0;
      Game.tick = 0;
      Display.soundId = 0;
      Game.load(new StringReader(WORLD + spawns));
      // The first spawn line's monster, since spawns are expected to enter Stage.sprites in file
      // order.
      return (Monster)Stage.sprites.get(0);
   }

   /**
    * Stands in for the window timer but leaves Game.time alone and never repaints.
    */
   static void tick(int count) {
      for(int k = 0; k < count; ++k) {
         ++Game.tick;
         Stage.update();
      }
   }

   static int countEffects(int effectId) {
      int count = 0;
      for(int k = 0; k < Stage.effects.size(); ++k) {
         count += ((int[])Stage.effects.get(k))[0] == effectId ? 1 : 0;
      }

      return count;
   }

   /**
    * Kind 0 maps to BasicMonster, 3 to Flying, 7 to Special, 14 to Caster and 15 to Shooter; kind
    * 13 gives Boss for type 110 and Ranged for 111. Kinds 11 and 99 fall back to BasicMonster with
    * kind 0, and ids follow spawn order.
    */
   @Test
   public void spawnsEachKindAsItsClass() throws IOException {
      load("spawn 1 84 108 101\nspawn 2 84 108 102\nspawn 3 84 108 103\nspawn 4 84 108 110\nspawn 5 84 108 111\n"
         + "spawn 6 84 108 112\nspawn 7 84 108 113\nspawn 8 84 108 114\nspawn 9 84 108 115\n");
      Class[] classes = new Class[]{BasicMonster.class, FlyingMonster.class, SpecialMonster.class, BossMonster.class,
         RangedMonster.class, CasterMonster.class, ShooterMonster.class, BasicMonster.class, BasicMonster.class};
      int[] kinds = new int[]{0, 3, 7, 13, 13, 14, 15, 0, 0};
      for(int k = 0; k < classes.length; ++k) {
         Monster monster = (Monster)Stage.sprites.get(k);
         assertEquals(classes[k], monster.getClass());
         assertEquals(kinds[k], monster.kind);
         assertEquals(k + 1, monster.id);
      }
   }

   /**
    * After clears, both statics are null; initStatics brings back an empty catalog, and a fresh
    * load still makes type 103 a special type.
    */
   @Test
   public void staticsAreClearedAndBuiltAgain() throws IOException {
      assertTrue(Static.classes.contains(Integer.valueOf(51)));
      Monster.clears();
      assertNull(Monster.catalog);
      assertNull(Monster.monsterTypes);
      Monster.initStatics();
      assertEquals(0, Monster.catalog.size());
      assertTrue(load("spawn 1 84 108 103\n").isSpecialType());
   }

   /**
    * Over 400 ticks, the monster at 60, 36 by the top wall moves yet stays within 150 pixels of
    * its spawn, while the one at 84, 108 never leaves its point. Pushed 160 or 24 pixels right, it
    * is back at x 84 after one tick.
    */
   @Test
   public void wandersNearAWallAndIsLeashedInTheOpen() throws IOException {
      Monster wanderer = load("spawn 1 60 36 101\nspawn 2 84 108 101\n");
      Monster open = (Monster)Stage.sprites.get(1);
      int farthest = 0;
      boolean moved = false;
      for(int k = 0; k < 400; ++k) {
         tick(1);
         moved |= wanderer.posX != 60 || wanderer.posY != 36;
         farthest = Math.max(farthest, Sprite.distance(wanderer.posX, wanderer.posY, 60, 36));
         assertEquals(84, open.posX);
         assertEquals(108, open.posY);
      }

      assertTrue(moved);
      assertTrue(farthest <= 150);
      open.posX += 160;
      tick(1);
      assertEquals(84, open.posX);
      open.posX += 24;
      tick(1);
      assertEquals(84, open.posX);
   }

   /**
    * With canAttack set and a target to the right, a kind 3 monster makes one effect 36 and sound
    * 103, a kind 4 makes three and sound 110, and either leaves the stage in that tick. Without
    * canAttack, kind 3 walks 84 to 104 over five ticks, 4 pixels a tick, with no effects.
    */
   @Test
   public void kindsThreeAndFourBurstOnce() throws IOException {
      int[][] bursts = new int[][]{{102, 1, 103}, {104, 3, 110}};
      for(int k = 0; k < bursts.length; ++k) {
         Monster monster = load("spawn 1 84 108 " + bursts[k][0] + "\n");
         monster.canAttack = true;
         monster.targetX = 228;
         tick(1);
         assertEquals(bursts[k][1], countEffects(36));
         assertEquals(bursts[k][2], Display.soundId);
         assertEquals(0, Stage.sprites.size());
      }

      Monster monster = load("spawn 1 84 108 102\n");
      monster.targetX = 228;
      tick(5);
      assertEquals(104, monster.posX);
      assertEquals(0, Stage.effects.size());
      assertSame(monster, Stage.sprites.get(0));
   }

   /**
    * With hasPath set and cooldown 0, Stage.update sends the monster to updateChase instead of
    * updateAi; the skill is the only entry in path.
    */
   static Skill chase(Monster monster, int targetId, int range, int itemId, int[] dropTable) {
      Skill skill = new Skill();
      skill.targetId = targetId;
      skill.def = new SkillDef();
      skill.def.range = range;
      skill.def.itemId = itemId;
      skill.def.dropTable = dropTable;
      monster.path = new NamedList("path");
      monster.path.add(skill);
      monster.pathTimeout = 1000;
      monster.hasPath = true;
      return skill;
   }

   /**
    * The monster starts in column 3 with the player in column 10 behind the wall, so it must go
    * round by row 1; every tick it must be off wall tiles. It must reach aggro within 38 pixels of
    * 252, 108, clear path and drop 7 or 8, not itemId 5.
    */
   @Test
   public void chasesRoundAWallThenAggroesAndDrops() throws IOException {
      Monster monster = load("spawn 1 84 108 101\n");
      chase(monster, 1, 30, 5, new int[]{7, 8});
      for(int k = 0; k < 300 && monster.state != 2; ++k) {
         tick(1);
         assertNotEquals(1, Game.map.tileAt(monster.posX, monster.posY));
      }

      assertEquals(2, monster.state);
      assertTrue(Sprite.distance(monster.posX, monster.posY, 252, 108) <= 30 + 4 * 2);
      assertNull(monster.path);
      assertEquals(1, Stage.drops.size());
      int item = ((int[])Stage.drops.get(0))[0];
      assertTrue(item == 7 || item == 8);
   }

   /**
    * An unknown target id 9 ends the chase in one tick. With Game.time at 5000 against a
    * pathTimeout of 1000, the chase turns to aggro, swaps in aggroDef and drops the monster's own
    * item 55. A positive cooldown routes the tick to updateWander, which moves the monster but
    * keeps path.
    */
   @Test
   public void chaseEndsTimesOutOrWanders() throws IOException {
      Monster monster = load("spawn 1 84 108 101\n");
      chase(monster, 9, 30, 5, new int[]{7});
      tick(1);
      assertFalse(monster.hasPath);
      Skill skill = chase(monster, 1, 30, 5, new int[]{7});
      monster.itemId = 55;
      monster.aggroDef = new SkillDef();
      monster.aggroDef.itemId = 124;
      Game.time = 5000;
      tick(1);
      assertEquals(2, monster.state);
      assertSame(monster.aggroDef, skill.def);
      assertEquals(55, ((int[])Stage.drops.get(0))[0]);
      monster = load("spawn 1 84 108 101\n");
      chase(monster, 1, 30, 5, new int[]{7});
      monster.cooldown = 20;
      monster.chaseTime = 10;
      tick(10);
      assertFalse(monster.hasTarget);
      assertNotNull(monster.path);
      assertTrue(monster.posX != 84 || monster.posY != 108);
   }

   /**
    * Each tick the knockback moves x 6, 6, 6, 5, 5, 4, 4, then 3; after eight ticks the monster is
    * dying with one effect 11. At time 6000 it stays in state 4, and at 6001 it is back with hp
    * 30, within two tiles right and below its spawn and off walls. Effects age out after 10 ticks,
    * so effect 11 is gone after ten more.
    */
   @Test
   public void knockbackSlowsThenDiesAndRespawns() throws IOException {
      Monster monster = load("spawn 1 84 108 101\n");
      monster.hp = 3;
      monster.knockback(6, 0, 8, 8);
      int[] steps = new int[]{6, 6, 6, 5, 5, 4, 4, 3};
      for(int k = 0; k < steps.length; ++k) {
         assertFalse(monster.dying);
         int x = monster.posX;
         tick(1);
         assertEquals(steps[k], monster.posX - x);
      }

      assertTrue(monster.dying);
      assertEquals(1, countEffects(11));
      Game.time = 6000;
      tick(1);
      assertEquals(4, monster.state);
      Game.time = 6001;
      tick(1);
      assertEquals(0, monster.state);
      assertEquals(30, monster.hp);
      assertFalse(monster.dying);
      assertTrue(monster.posX >= 84 && monster.posX < 84 + 48 && monster.posY >= 108 && monster.posY < 108 + 48);
      assertNotEquals(1, Game.map.tileAt(monster.posX, monster.posY));
      tick(10);
      assertEquals(0, countEffects(11));
   }

   /**
    * hp 0 with deathDelay -1 puts the monster in state 4 within two ticks, and it stays there and
    * in the list even at time 100000.
    */
   @Test
   public void deathByHpWithNegativeDelayNeverRespawns() throws IOException {
      Monster monster = load("spawn 1 84 108 101\n");
      monster.hp = 0;
      monster.deathDelay = -1;
      tick(2);
      assertEquals(4, monster.state);
      assertTrue(monster.dying);
      Game.time = 100000;
      tick(20);
      assertEquals(4, monster.state);
      assertSame(monster, Stage.sprites.get(0));
   }

   /**
    * The spawn 36, 156 is column 1, row 6, a water tile. A dead monster there gives off effects 36
    * and 9, ends with 70 bubbles and leaves the stage within 100 ticks; seen is indexed by effect
    * id.
    */
   @Test
   public void sinksWithBubblesInWater() throws IOException {
      Monster monster = load("spawn 1 36 156 101\n");
      monster.hp = 0;
      int[] seen = new int[40];
      for(int k = 0; k < 100 && Stage.sprites.size() > 0; ++k) {
         tick(1);
         seen[36] += countEffects(36);
         seen[9] += countEffects(9);
      }

      assertEquals(0, Stage.sprites.size());
      assertEquals(70, monster.bubbles);
      assertTrue(seen[36] > 0 && seen[9] > 0);
   }

   /**
    * Hurt lasts two ticks, and plain aggro lasts two. For the kind 7 monster, aggro ticks plus one
    * come in multiples of three, from 9 to 15, so it repeats three to five times. A dead body at
    * 84, 36 survives 600 ticks and is gone on the next.
    */
   @Test
   public void animationEndsHurtRepeatsSpecialAggroAndClearsBodies() throws IOException {
      Monster plain = load("spawn 1 84 108 101\nspawn 2 228 108 103\nspawn 3 84 36 102\n");
      Monster special = (Monster)Stage.sprites.get(1);
      Monster body = (Monster)Stage.sprites.get(2);
      plain.state = 3;
      tick(1);
      assertEquals(3, plain.state);
      tick(1);
      assertEquals(0, plain.state);
      plain.startAggro();
      special.startAggro();
      body.hp = 0;
      int plainTicks = 0;
      int specialTicks = 0;
      for(int k = 0; k < 600; ++k) {
         tick(1);
         plainTicks += plain.state == 2 ? 1 : 0;
         specialTicks += special.state == 2 ? 1 : 0;
      }

      assertEquals(2, plainTicks);
      assertTrue(specialTicks + 1 >= 3 * 3 && specialTicks + 1 <= 5 * 3 && (specialTicks + 1) % 3 == 0);
      assertTrue(Stage.sprites.contains(body));
      tick(1);
      assertFalse(Stage.sprites.contains(body));
   }

   /**
    * Masks off the alpha byte so colours compare as plain 0xRRGGBB.
    */
   static int pixel(BufferedImage image, int x, int y) {
      return image.getRGB(x, y) & 0xffffff;
   }

   /**
    * Pixel 12, 12 is wall tile 0, 0; 36, 36 is ground; 36, 156 is water; 276, 156 is fire. The
    * body box of the monster at 84, 108 spans y 78 to 108, so 84, 100 is red, and its 6-pixel
    * shadow covers 84, 109 below the feet. Effects are drawn last, so the white dot shows at 200,
    * 40.
    */
   @Test
   public void drawsTheMapMonstersAndEffects() throws IOException {
      Monster monster = load("spawn 1 84 108 101\n");
      Stage.spawnEffect(36, 200, 40);
      BufferedImage image = new BufferedImage(13 * 24, 8 * 24, BufferedImage.TYPE_INT_RGB);
      Stage.draw(new Canvas(image.getGraphics()));
      assertEquals(0x606060, pixel(image, 12, 12));
      assertEquals(0x70a050, pixel(image, 36, 36));
      assertEquals(0x3060c0, pixel(image, 36, 156));
      assertEquals(0xe06020, pixel(image, 276, 156));
      assertEquals(0xc03030, pixel(image, 84, 100));
      assertEquals(0x202020, pixel(image, 84, 109));
      assertEquals(0xc03030, pixel(image, 252, 100));
      assertEquals(0xffffff, pixel(image, 200, 40));
      monster.state = 4;
      Stage.draw(new Canvas(image.getGraphics()));
      assertEquals(0x808080, pixel(image, 84, 100));
   }

   /**
    * Type 110's icon at 50, 50 fills 37 to 62 on both axes with black at 36 and 63, and type 114
    * leaves the centre black. With width -1 and sizeScale 2, drawIcon sets the box to 40 by 20,
    * and the colour starts at y 40 with 50, 39 and 50, 60 black.
    */
   @Test
   public void drawsTheIconClippedAndCentred() throws IOException {
      Monster monster = load("spawn 1 84 108 110\nspawn 2 84 108 114\n");
      BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
      monster.drawIcon(new Canvas(image.getGraphics()), 50, 50);
      assertEquals(0x8040ff, pixel(image, 37, 37));
      assertEquals(0x8040ff, pixel(image, 62, 62));
      assertEquals(0, pixel(image, 36, 50) | pixel(image, 63, 50) | pixel(image, 50, 36) | pixel(image, 50, 63));
      image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
      ((Monster)Stage.sprites.get(1)).drawIcon(new Canvas(image.getGraphics()), 50, 50);
      assertEquals(0, pixel(image, 50, 50));
      monster = load("spawn 1 84 108 110\n");
      monster.width = -1;
      monster.sizeScale = 2;
      monster.drawIcon(new Canvas(image.getGraphics()), 50, 50);
      assertEquals(40, monster.width);
      assertEquals(20, monster.height);
      assertEquals(0x8040ff, pixel(image, 37, 40));
      assertEquals(0, pixel(image, 50, 39) | pixel(image, 50, 60));
   }
}
