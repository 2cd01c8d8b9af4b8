package game;

public class Stage {
   public static Sprite player;
   public static NamedList sprites = new NamedList("sprites");
   /** Each an int[]{effectId, x, y, age in ticks}. */
   public static NamedList effects = new NamedList("effects");
   /** The items dropped for the player, each an int[]{itemId, count}. */
   public static NamedList drops = new NamedList("drops");

   public static void addSprite(Sprite sprite) {
      sprites.add(sprite);
   }

   /**
    * A monster knocked back or dead is in state 4 and gets no AI, which would pin it back on its
    * spawn point and undo the knockback.
    */
   public static void update() {
      // Backwards, so removing index k does not skip a sprite.
      for(int k = sprites.size() - 1; k >= 0; --k) {
         Sprite sprite = (Sprite)sprites.get(k);
         if (sprite instanceof Monster) {
            Monster monster = (Monster)sprite;
            if (monster.state != 4) {
               if (!monster.hasPath) {
                  monster.updateAi();
               } else if (monster.cooldown > 0) {
                  monster.updateWander();
               } else {
                  monster.updateChase();
               }
            }

            // Outside the state check, so monsters in state 4 still reach it.
            monster.updateDying();
         }

         sprite.update();
         if (sprite.remove) {
            // Removed in the tick it is flagged, after its own update.
            sprites.remove(k);
         }
      }

      for(int k = effects.size() - 1; k >= 0; --k) {
         // Age goes up each tick; an effect lasts 10 ticks, half a second at the 50 ms timer.
         if (++((int[])effects.get(k))[3] >= 10) {
            effects.remove(k);
         }
      }
   }

   /** The art is missing: effects are small circles. */
   public static void draw(Canvas canvas) {
      Game.map.draw(canvas);
      for(int k = 0; k < sprites.size(); ++k) {
         ((Sprite)sprites.get(k)).draw(canvas);
      }

      // The player is not in sprites, and is drawn over them.
      player.draw(canvas);
      canvas.setColor(0xffffff);
      for(int k = 0; k < effects.size(); ++k) {
         int[] effect = (int[])effects.get(k);
         canvas.fillOval(effect[1] - 3, effect[2] - 3, 6, 6);
      }
   }

   public static void spawnEffect(int effectId, int x, int y) {
      effects.add(new int[]{effectId, x, y, 0});
   }

   public static void spawnDrop(int itemId, int count) {
      drops.add(new int[]{itemId, count});
   }

   /** One item of dropTable picked at random, or itemId when the table is empty. */
   public static void spawnDropFrom(int toolItemId, int itemId, int count, NamedList path, int[] dropTable) {
      // Rng.nextInt gets the table length, positive here.
      spawnDrop(dropTable == null || dropTable.length == 0 ? itemId : dropTable[Rng.nextInt(dropTable.length)], count);
   }
}
