/*
 * Monster is the shared base sprite for monsters: it holds the per-instance state for wandering,
 * chasing, leashing to a home point, knockback, dying and respawning. spawn finds a MonsterInfo in
 * the static catalog, picks a subclass by its kind and adds the new sprite to Stage. Each tick,
 * update moves the monster toward its goal, and the AI methods updateAi, updateWander and
 * updateChase set state, facing and goals. updateFrame advances the animation and returns short
 * states to idle. knockback starts state 4, updateDying runs the knockback, death and sinking
 * phases, and respawn puts the monster back at home with full hp.
 */
package game;

public class Monster extends Sprite {
   /**
    * Frame table indexed as [state][facing row][step]. The constructor points it at sharedFrames,
    * and updateFrame wraps animFrame at the end of the selected row.
    */
   byte[][][] animFrames;
   public int chaseTime;
   public int typeId;
   /**
    * Counts updateFrame calls spent dead for kinds 3 and 4; above 600 the sprite is marked for
    * removal.
    */
   private int deadTicks;
   public int attackRange;
   /**
    * Distance at which updateChase stops short of a plain target (30 by default); path mode uses
    * skill.def.range instead.
    */
   public int wakeRange;
   public int cooldown;
   /**
    * Home point: updateAi leashes the monster to it, and respawn places it here or near here.
    */
   public int spawnX;
   public int spawnY;
   public int targetX;
   public int targetY;
   private int velX;
   private int velY;
   /**
    * Counts down by 3 per knockback tick in updateDying; each time it runs out, knockbackFrames
    * shrinks by 2 and refills it.
    */
   int knockTimer;
   private int knockbackFrames;
   public static Config settings;
   public static NamedList catalog;
   public int maxHp;
   private int knockTicks;
   /**
    * How many state-4 ticks, counted in knockTicks, pass before the knockback phase sets dying.
    */
   private int knockDelay;
   /**
    * Cached icon crop size: computed on the first drawIcon call where drawWidth is not positive,
    * then reused.
    */
   private int drawWidth;
   private int drawHeight;
   /**
    * Divisor for the image height when drawIcon derives the size from the icon image; 1 by
    * default.
    */
   int sizeScale;
   /**
    * Compared with Game.time minus lastPathTime, so it is in the same units as Game.time; once
    * exceeded, updateChase gives up on the path.
    */
   public int pathTimeout;
   public long lastPathTime;
   /**
    * When non-empty, updateChase works from its first element, cast to Skill; dropItem sets it
    * back to null.
    */
   public NamedList path = null;
   /**
    * Aggro animation loops left for special types, filled by startAggro and counted down by
    * updateFrame.
    */
   private byte aggroLoops;
   public String label = "";
   /**
    * Type ids that isSpecialType matches against.
    */
   public static short[] monsterTypes;
   int spawnFlag;

   static {
      Static.regClass(51);
      // Runs at class load so that catalog, settings and monsterTypes exist before any spawn or
      // findInfo call.
      initStatics();
   }

   /** The frame numbers of each state, in rows for facing 0, 1, and 2 and up; all monsters share it. */
   static final byte[][][] sharedFrames = new byte[][][]{
      {{0, 1, 2, 1}, {0, 1, 2, 1}, {0, 1, 2, 1}},
      {{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}},
      {{0, 1, 2}, {0, 1, 2}, {0, 1, 2}},
      {{0, 1}, {0, 1}, {0, 1}},
      {{0}, {0}, {0}}};

   /**
    * Spawn point, goal and target all start at (x, y), and hp and startHp both start at maxHp.
    * With the default attackRange of 100, updateAi snaps or walks the monster home once it is more
    * than 150 from spawn.
    */
   public Monster(int id, int typeId, int kind, int maxHp, int x, int y, int width, int height) {
      this.id = id;
      this.typeId = typeId;
      this.kind = kind;
      this.maxHp = maxHp;
      this.startHp = maxHp;
      this.hp = maxHp;
      this.posX = x;
      this.posY = y;
      this.spawnX = x;
      this.spawnY = y;
      this.goalX = x;
      this.goalY = y;
      this.targetX = x;
      this.targetY = y;
      this.width = width;
      this.height = height;
      this.chaseTime = 40;
      this.attackRange = 100;
      this.wakeRange = 30;
      this.speed = 4;
      this.deathDelay = 5;
      this.sizeScale = 1;
      this.animFrames = sharedFrames;
   }

   /**
    * clears nulls these fields, so this must run again before spawn, findInfo or isSpecialType,
    * since each of them dereferences a static.
    */
   public static void initStatics() {
      settings = new Config();
      catalog = new NamedList("MainMonster VecCatalogyMonSter");
      monsterTypes = new short[]{104, 103, 105, 106, 135};
   }

   public void setDamage(int value) {
   }

   /**
    * Linear scan; updateFrame uses the result to decide whether the aggro animation loops several
    * times or only once.
    */
   public final boolean isSpecialType() {
      for(int k = 0; k < monsterTypes.length; ++k) {
         if (this.typeId == monsterTypes[k]) {
            return true;
         }
      }

      return false;
   }

   public void onTime(long time) {
   }

   /**
    * The type must match a catalog entry: findInfo returns null otherwise, and reading info.kind
    * then throws. Kinds 0, 1, 2, 4, 6 and 9 keep their kind. Kind 11 and any unlisted kind become
    * a BasicMonster with kind 0. Kind 13 yields a BossMonster only for typeId 110 and a
    * RangedMonster otherwise.
    */
   public static void spawn(int id, int x, int y, int type) {
      MonsterInfo info = findInfo(type);
      switch(info.kind) {
      case 0:
      case 1:
      case 2:
      case 4:
      case 6:
      case 9:
         Stage.addSprite(new BasicMonster(id, info.typeId, info.kind, info.maxHp, x, y, info.width, info.height));
         break;
      case 3:
      case 5:
      case 8:
      case 10:
         Stage.addSprite(new FlyingMonster(id, info.typeId, info.kind, info.maxHp, x, y, info.width, info.height));
         break;
      case 7:
         Stage.addSprite(new SpecialMonster(id, info.typeId, info.kind, info.maxHp, x, y, info.width, info.height));
         break;
      case 12:
         Stage.addSprite(new BasicMonster(id, info.typeId, 12, info.maxHp, x, y, info.width, info.height));
         break;
      case 11:
      default:
         Stage.addSprite(new BasicMonster(id, info.typeId, 0, info.maxHp, x, y, info.width, info.height));
         break;
      case 13:
         if (info.typeId == 110) {
            Stage.addSprite(new BossMonster(id, info.typeId, 13, info.maxHp, x, y, info.width, info.height));
         } else {
            Stage.addSprite(new RangedMonster(id, info.typeId, 13, info.maxHp, x, y, info.width, info.height));
         }
         break;
      case 14:
         Stage.addSprite(new CasterMonster(id, info.typeId, 14, info.maxHp, x, y, info.width, info.height));
         break;
      case 15:
         Stage.addSprite(new ShooterMonster(id, info.typeId, 15, info.maxHp, x, y, info.width, info.height));
         break;
      case 16:
         Stage.addSprite(new BasicMonster(id, info.typeId, 16, info.maxHp, x, y, info.width, info.height));
         break;
      case 17:
         Stage.addSprite(new BasicMonster(id, info.typeId, 17, info.maxHp, x, y, info.width, info.height));
         break;
      case 18:
         Stage.addSprite(new BasicMonster(id, info.typeId, 18, info.maxHp, x, y, info.width, info.height));
         break;
      case 19:
         Stage.addSprite(new FlyingMonster(id, info.typeId, 19, info.maxHp, x, y, info.width, info.height));
      }
   }

   /**
    * Drawing is skipped while the icon image is null, and the size is left uncomputed until an
    * image exists.
    */
   public final void drawIcon(Canvas canvas, int x, int y) {
      Frame frame = ImageCatalog.getIcon((short)this.typeId);
      if (frame.image != null) {
         if (this.drawWidth <= 0) {
            if (this.width < 0) {
               // A negative width means the size is taken from the image, with the height divided
               // by sizeScale.
               this.height = ImageUtil.imageHeight(frame.image.id) / this.sizeScale;
               this.width = ImageUtil.imageWidth(frame.image.id);
            }

            // icon size is capped at 26x26
            this.drawWidth = this.width;
            this.drawHeight = this.height;
            if (this.drawWidth > 26) {
               this.drawWidth = 26;
            }

            if (this.drawHeight > 26) {
               this.drawHeight = 26;
            }
         }

         // The source x centres the crop horizontally: a 40-pixel-wide monster is capped to 26 and
         // cropped from x = 20 - 13 = 7.
         canvas.drawRegion(frame.image, this.width / 2 - this.drawWidth / 2, 0, this.drawWidth, this.drawHeight, 0, x, y, 3);
      }
   }

   /**
    * Entering state 4 here stamps stateTime only once, because later calls see state 4 already.
    * The respawn delay in updateDying is measured from this stamp or from the one set by
    * knockback.
    */
   public void update() {
      if (this.dying && this.state != 4) {
         this.state = 4;
         this.stateTime = Game.time;
      }

      if (this.hasTarget && this.moveReady) {
         this.moveToGoal();
      }

      this.applyMovement();
      super.update();
   }

   public void draw(Canvas canvas) {
      // The shadow is drawn first so that the body covers it.
      this.drawShadow(canvas);
      this.drawBody(canvas, this.posX, this.posY);
   }

   public void updateFrame() {
      if (!this.paused) {
         ++this.animFrame;
         // Facings above 2 share row 2. A state whose row has a single frame, such as state 4 in
         // sharedFrames, keeps animFrame at 0.
         if (this.animFrame > this.animFrames[this.state][this.facing > 2 ? 2 : this.facing].length - 1) {
            this.animFrame = 0;
            // State 3 plays one loop and then returns to idle with no direction.
            if (this.state == 3) {
               this.state = 0;
               this.dirX = 0;
               this.dirY = 0;
            }

            // Special types repeat the aggro animation until aggroLoops, set to 3–5 by startAggro,
            // is used up, one loop at a time.
            if (this.state == 2) {
               if (this.isSpecialType()) {
                  if (this.aggroLoops >= 0) {
                     --this.aggroLoops;
                  }

                  // Starting from 3, the count goes 2, 1, 0, so the monster goes idle at the end
                  // of the third loop.
                  if (this.aggroLoops <= 0) {
                     this.state = 0;
                     this.dirX = 0;
                     this.dirY = 0;
                  }
               } else {
                  this.state = 0;
                  this.dirX = 0;
                  this.dirY = 0;
               }
            }
         }

         // Walking with a zero direction is treated as idle and restarts the frame count.
         if (this.state == 1 && this.dirX == 0 && this.dirY == 0) {
            this.state = 0;
            this.animFrame = 0;
         }

         // The cooldown ticks down once per animation step, not once per update call.
         if (this.cooldown > 0) {
            --this.cooldown;
         }

         // dead bodies of kind 3/4 are removed after a while
         if ((this.dying || this.state == 4) && (this.kind == 3 || this.kind == 4)) {
            ++this.deadTicks;
            // deadTicks counts updateFrame calls, not milliseconds.
            if (this.deadTicks > 600) {
               this.remove = true;
            }
         }

      }
   }

   /**
    * Returns the first entry with a matching typeId, so a duplicate id later in the catalog is
    * never reached. Returns null when nothing matches.
    */
   public static MonsterInfo findInfo(int type) {
      for(int k = 0; k < catalog.size(); ++k) {
         MonsterInfo info = (MonsterInfo)catalog.get(k);
         if (info.typeId == type) {
            return info;
         }
      }

      return null;
   }

   /**
    * Kind 5 is skipped entirely. Being in water or fire, or any of the six status flags, suspends
    * the AI for this tick without changing state.
    */
   public final void updateAi() {
      if (this.kind != 5) {
         if (this.inWater() || this.inFire()) {
            return;
         }

         if (this.stunned || this.frozen || this.pinned || this.silenced || this.rooted || this.paused) {
            return;
         }

         // Kinds 3 and 4 head for targetX/targetY. After moving, they go on only if they are still
         // more than half a tile from the goal and canAttack is set; they then spawn effects, set
         // a sound and mark themselves for removal.
         if (this.kind == 3 || this.kind == 4) {
            this.goalX = this.targetX;
            this.goalY = this.targetY;
            this.moveToGoal();
            if (!(Sprite.distance(this.posX, this.posY, this.goalX, this.goalY) > Display.tile / 2) || !this.canAttack) {
               return;
            }

            if (this.kind == 3) {
               Stage.spawnEffect(36, this.posX, this.posY - this.height / 2);
               Display.soundId = 103;
            } else if (this.kind == 4) {
               // Three effects are scattered over half the sprite's size, with a spread of 40 used
               // when width or height is 1 or less.
               for(int k = 0; k < 3; ++k) {
                  int spreadY = this.height;
                  int spreadX = this.width;
                  if (this.height <= 1) {
                     spreadY = 40;
                  }

                  if (this.width <= 1) {
                     spreadX = 40;
                  }

                  Stage.spawnEffect(36, this.posX + Rng.nextBelow(spreadX / 2), this.posY - this.height / 2 + Rng.nextBelow(spreadY / 2));
               }

               Display.soundId = 110;
            }

            this.remove = true;
            this.canAttack = false;
            return;
         }

         // The leash is 1.5 times attackRange, e.g. 150 for 100. When either blocking check
         // reports true, the monster walks home through moveToGoal; otherwise it is placed on the
         // spawn point at once.
         if (Sprite.distance(this.posX, this.posY, this.spawnX, this.spawnY) > this.attackRange + this.attackRange / 2) {
            if (Sprite.isBlocked(this) || Sprite.isPathBlocked(this.spawnX, this.spawnY, this.width, this.height)) {
               this.goalX = this.spawnX;
               this.goalY = this.spawnY;
               this.moveToGoal();
               return;
            }

            this.posX = this.spawnX;
            this.posY = this.spawnY;
            this.goalX = this.posX;
            this.goalY = this.posY;
            return;
         }

         // The same blocking checks gate the wander logic: when both are false, the monster is
         // simply held at its spawn point, as the else branch shows.
         if (Sprite.isBlocked(this) || Sprite.isPathBlocked(this.spawnX, this.spawnY, this.width, this.height)) {
            ++this.aiTimer;
            if (this.state != 4) {
               // Each tick with retreats left spends one and idles instead of deciding anything
               // else.
               if (this.retreats > 0) {
                  this.aiTimer = 0;
                  this.state = 0;
                  this.dirX = 0;
                  this.dirY = 0;
                  --this.retreats;
               } else if (Sprite.distance(this.posX + this.dirX, this.posY + this.dirY, Stage.player.posX, Stage.player.posY) < 50) {
                  if (this.state == 1) {
                     if (this.aiTimer > this.chaseTime / 2 || Rng.nextInt(12) == 0 || Sprite.distance(this.posX + this.dirX, this.posY + this.dirY, this.spawnX, this.spawnY) >= this.attackRange - this.speed) {
                        this.aiTimer = 0;
                        this.state = 0;
                        this.dirX = 0;
                        this.dirY = 0;
                        if (this.posX > Stage.player.posX) {
                           // Facing 2 when the monster's x is greater than the player's, 3
                           // otherwise.
                           this.facing = 2;
                        } else {
                           this.facing = 3;
                        }
                     }
                  } else if (this.state == 0 || Rng.nextInt(30) == 0) {
                     this.dirX = 0;
                     this.dirY = 0;
                     if (this.aiTimer > this.chaseTime) {
                        this.aiTimer = 0;
                        this.state = 1;
                        this.facing = Rng.nextInt(4);
                        // startWalk runs with the random facing before facing is overwritten
                        // toward the player, so the walk direction and the shown facing can
                        // differ.
                        this.startWalk(this.speed - 2);
                     }

                     if (this.posX > Stage.player.posX) {
                        this.facing = 2;
                     } else {
                        this.facing = 3;
                     }
                  }
               } else if (this.state == 1) {
                  // Away from the player, walks last up to chaseTime ticks and idles last up to
                  // chaseTime/2, with 1-in-16 and 1-in-12 early exits.
                  if (this.aiTimer > this.chaseTime || Rng.nextInt(16) == 0 || Sprite.distance(this.posX + this.dirX, this.posY + this.dirY, this.spawnX, this.spawnY) >= this.attackRange - this.speed) {
                     this.aiTimer = 0;
                     this.state = 0;
                     this.dirX = 0;
                     this.dirY = 0;
                  }
               } else if (this.state == 0) {
                  this.dirX = 0;
                  this.dirY = 0;
                  if (this.aiTimer > this.chaseTime / 2 || Rng.nextInt(12) == 0) {
                     this.aiTimer = 0;
                     this.state = 1;
                     this.facing = Rng.nextInt(4);
                     this.startWalk(this.speed);
                  }
               }

               // walk back towards the spawn point when straying too far
               if (Sprite.distance(this.posX, this.posY, this.spawnX, this.spawnY) > this.attackRange) {
                  // Faces along the larger axis of the offset. With pos (130, 10) and spawn (0,
                  // 0), the x offset dominates and posX > spawnX, so facing becomes 2.
                  if (Rng.abs(this.posX - this.spawnX) > Rng.abs(this.posY - this.spawnY)) {
                     if (this.posX > this.spawnX) {
                        this.facing = 2;
                     } else {
                        this.facing = 3;
                     }
                  } else if (this.posY > this.spawnY) {
                     this.facing = 1;
                  } else {
                     this.facing = 0;
                  }

                  this.startWalk(this.speed);
               }
            }
         } else {
            this.posX = this.spawnX;
            this.posY = this.spawnY;
            this.goalX = this.posX;
            this.goalY = this.posY;
         }
      }
   }

   /**
    * aiTimer rises on every call, even in state 4. Unlike updateAi, walking starts through move
    * rather than startWalk, and facing at a stop is taken from the target found with
    * findById(targetId, 0).
    */
   public final void updateWander() {
      if (this.kind != 5) {
         ++this.aiTimer;
         if (this.state != 4) {
            Sprite target;
            if (this.state == 1) {
               if (this.aiTimer > this.chaseTime || Rng.nextInt(16) == 0) {
                  this.aiTimer = 0;
                  this.state = 0;
                  this.dirX = 0;
                  this.dirY = 0;
                  if ((target = Sprite.findById(this.targetId, (byte)0)) != null) {
                     if (this.posX > target.posX) {
                        this.facing = 2;
                     } else {
                        this.facing = 3;
                     }
                  }
               }
            } else if (this.state == 0) {
               this.dirX = 0;
               this.dirY = 0;
               if (this.aiTimer > this.chaseTime / 2 || Rng.nextInt(12) == 0) {
                  this.aiTimer = 0;
                  this.state = 1;
                  this.facing = Rng.nextInt(4);
                  this.move(this.speed);
               }
            }
         }
      }
   }

   /**
    * Two modes. With a non-empty path, the first Skill supplies the target and range. Otherwise,
    * targetId is chased until the monster is within wakeRange.
    */
   public void updateChase() {
      if (this.kind != 5) {
         if (!this.frozen) {
            if (!this.pinned) {
               if (this.path != null && this.path.size() > 0) {
                  Skill skill = (Skill)this.path.get(0);
                  // The path timed out: the monster adopts the skill's target, overwrites
                  // skill.def with aggroDef, starts aggro and, through dropItem, clears the path,
                  // so the next call runs the plain mode.
                  if (Game.time - this.lastPathTime > this.pathTimeout) {
                     this.targetId = skill.targetId;
                     skill.def = this.aggroDef;
                     this.startAggro();
                     this.dropItem();
                     return;
                  }

                  Sprite target;
                  // A vanished target clears hasPath and leaves the path list in place.
                  if ((target = Sprite.findById(skill.targetId, skill.targetType)) == null) {
                     this.hasPath = false;
                     return;
                  }

                  this.goalX = target.posX;
                  this.goalY = target.posY;
                  if (Sprite.distance(this.posX + this.dirX, this.posY + this.dirY, target.posX, target.posY) <= skill.def.range) {
                     this.targetId = skill.targetId;
                     this.startAggro();
                     this.dropItem();
                     return;
                  }

                  // goalX/goalY were just set to the target's position, so this asks for a new
                  // route once the target is 4 or more pixels away on either axis.
                  if (Rng.abs(this.posX - this.goalX) >= 4 || Rng.abs(this.posY - this.goalY) >= 4) {
                     this.repath();
                  }
               } else {
                  Sprite target;
                  if ((target = Sprite.findById(this.targetId, (byte)0)) == null) {
                     this.hasPath = false;
                     return;
                  }

                  this.goalX = target.posX;
                  this.goalY = target.posY;
                  // Inside wakeRange, the goal collapses onto the monster itself so that update's
                  // moveToGoal has nowhere to go. A 1-in-30 roll adds a cooldown of 20.
                  if (Sprite.distance(this.posX + this.dirX, this.posY + this.dirY, target.posX, target.posY) <= this.wakeRange) {
                     this.dirX = 0;
                     this.dirY = 0;
                     this.state = 0;
                     this.goalX = this.posX;
                     this.goalY = this.posY;
                     if (Rng.nextInt(30) == 0) {
                        this.cooldown = 20;
                     }

                     if (this.posX > target.posX) {
                        this.facing = 2;
                     } else {
                        this.facing = 3;
                     }

                  } else {
                     if (Rng.abs(this.posX - this.goalX) >= 4 || Rng.abs(this.posY - this.goalY) >= 4) {
                        this.repath();
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * statusId 7 returns the monster exactly to its spawn point. Any other status gets a random
    * nearby spot that is rejected when tileAt returns 1 or -1.
    */
   public final void respawn() {
      int attempts = 0;
      boolean done;
      if (this.statusId == 7) {
         this.posX = this.spawnX;
         this.posY = this.spawnY;
      } else {
         // pick a random spot near the spawn point, falling back to the spawn point after 15 tries
         do {
            this.posX = this.spawnX + Rng.nextBelow(48);
            this.posY = this.spawnY + Rng.nextBelow(48);
            int tile = Game.map.tileAt(this.posX, this.posY);
            done = tile != 1 && tile != -1;
            ++attempts;
            // On the 16th pass the computed spot is discarded, so no more than 15 random spots are
            // ever tested.
            if (attempts > 15) {
               done = true;
               this.posX = this.spawnX;
               this.posY = this.spawnY;
            }
         } while(!done);
      }

      this.hasPath = false;
      this.resetAnim();
      this.knockTicks = 0;
      this.cooldown = 0;
      // knockDelay returns to 5 here; knockback() overrides it per hit.
      this.knockDelay = 5;
      this.animFrame = 0;
      this.state = 0;
      this.aiTimer = 0;
      this.dying = false;
      this.velX = 0;
      this.velY = 0;
      // hp goes back to startHp, which the constructor set equal to maxHp.
      this.hp = this.startHp;
      this.route.reset();
      this.knockbackFrames = 0;
      this.knockTimer = 0;
   }

   /**
    * Two branches: while in state 4, run the knockback, death and sinking phases; otherwise, move
    * a monster whose hp has reached 0 into state 4.
    */
   public void updateDying() {
      if (this.state == 4) {
         ++this.knockTicks;
         // Checked only on ticks divisible by 10. Whole seconds are compared with deathDelay, so a
         // delay of 5 respawns once 6000 or more time units have passed, and a negative deathDelay
         // never respawns.
         if (Game.tick % 10 == 0 && this.deathDelay >= 0 && this.dying) {
            long elapsedSeconds = (Game.time - this.stateTime) / 1000L;
            if (elapsedSeconds > this.deathDelay) {
               this.respawn();
            }
         }

         if (!this.dying) {
            // This is the knockback phase: state 4 with dying still false, as set by knockback().
            // Velocity is applied every tick until knockTicks reaches knockDelay.
            this.posX += this.velX;
            this.posY += this.velY;
            // Decay example with frames 9: the timer runs 9, 6, 3, 0, then frames drop to 7 and
            // velX 5 drops to 4. This repeats until frames is 2 or less, after which velocity
            // halves each tick, e.g. 3, 1, 0.
            if (this.knockTimer > 0) {
               this.knockTimer -= 3;
               if (this.knockTimer <= 0 && this.knockbackFrames > 2) {
                  this.knockbackFrames -= 2;
                  this.knockTimer = this.knockbackFrames;
                  if (Rng.abs(this.velX) > 1) {
                     this.velX -= this.velX / Rng.abs(this.velX);
                  }

                  if (Rng.abs(this.velY) > 1) {
                     this.velY -= this.velY / Rng.abs(this.velY);
                  }
               }
            } else {
               this.velX /= 2;
               this.velY /= 2;
            }

            // knockTicks is zeroed only by respawn, not by knockback. The effect spawns on each
            // tick until dying is set.
            if (this.knockTicks >= this.knockDelay) {
               Stage.spawnEffect(11, this.posX, this.posY - this.height / 4);
               // When both inWater and inFire hold, dying waits until airTimer has fallen below
               // -10 in the sinking block below.
               if (this.inWater() && this.inFire()) {
                  if (this.airTimer < -10) {
                     this.dying = true;
                  }
               } else {
                  this.dying = true;
               }
            }
         }

         // sinking: bubble effects until the body disappears
         if (this.inWater() || this.inFire() || this.statusId == 16) {
            // airTimer falls on every such tick, but bubbles are only emitted while it stays
            // positive and fewer than 70 have been counted.
            --this.airTimer;
            if (this.airTimer > 0 && this.bubbles < 70) {
               ++this.bubbles;
               if (Rng.nextInt(3) == 1) {
                  if (Rng.nextInt(2) == 1) {
                     Display.soundId = 103;
                  }

                  int count = Rng.nextRange(1, 3);

                  for(int k = 0; k < count; ++k) {
                     int offsetX = Rng.nextBelow(25);
                     int offsetY = Rng.nextBelow(30);
                     Stage.spawnEffect(36, this.posX + offsetX, this.posY + offsetY - this.height / 3 + 10);
                     if (Rng.nextInt(3) == 1) {
                        Stage.spawnEffect(9, this.posX + offsetX, this.posY + offsetY - this.height / 3 + 10);
                     }
                  }
               }

               // The 70th bubble tick ends in a burst of six effects and removes the sprite, so no
               // respawn follows.
               if (this.bubbles >= 70) {
                  for(int k = 0; k < 6; ++k) {
                     int offsetX = Rng.nextBelow(25);
                     int offsetY = Rng.nextBelow(30);
                     Stage.spawnEffect(36, this.posX + offsetX, this.posY + offsetY - this.height / 3 + 10);
                     if (Rng.nextInt(3) == 1) {
                        Stage.spawnEffect(9, this.posX + offsetX, this.posY + offsetY - this.height / 2 + 10);
                     }
                  }

                  this.remove = true;
               }
            }
         }
      } else if (this.hp <= 0) {
         // hp is clamped to 0 and dying is left untouched. With dying false, the next call runs
         // the knockback phase with the current velocities.
         this.hp = 0;
         this.state = 4;
         this.stateTime = Game.time;
         this.resetAnim();
      }

   }

   /**
    * Puts the monster in state 4 with dying false, which starts the knockback phase in
    * updateDying. frames seeds both the countdown and its refill length. In water, fire or status
    * 16, all motion is dropped, so the body only sinks.
    */
   public final void knockback(int velX, int velY, int delay, int frames) {
      this.stateTime = Game.time;
      this.state = 4;
      this.dirX = 0;
      this.dirY = 0;
      this.velX = velX;
      this.velY = velY;
      this.knockTimer = frames;
      this.knockbackFrames = frames;
      this.knockDelay = delay;
      this.dying = false;
      if (this.inWater() || this.inFire() || this.statusId == 16) {
         this.velX = 0;
         this.velY = 0;
         this.knockTimer = 0;
         this.knockbackFrames = 0;
      }

   }

   /**
    * The path is set to null whenever it was non-empty, even when the first skill or its def is
    * null and nothing drops.
    */
   public final void dropItem() {
      if (this.path != null && this.path.size() > 0) {
         Skill skill;
         if ((skill = (Skill)this.path.get(0)) != null && skill.def != null) {
            // itemId 124 drops only the monster's own itemId; any other item goes through
            // spawnDropFrom with the path and the def's dropTable.
            if (skill.def.itemId == 124) {
               Stage.spawnDrop(this.itemId, (byte)1);
            } else {
               Stage.spawnDropFrom(skill.def.itemId, this.itemId, (byte)1, this.path, skill.def.dropTable);
            }
         }

         this.path = null;
      }
   }

   /**
    * Restarting animFrame at 0 makes updateFrame count a full loop before the first aggroLoops
    * decrement.
    */
   public final void startAggro() {
      this.state = 2;
      this.aggroLoops = (byte)Rng.nextRange(3, 5);
      this.resetMove();
      this.animFrame = 0;
   }

   /**
    * True only for statusId 17, 18 or 19.
    */
   public final boolean isBossState() {
      return this.statusId == 17 || this.statusId == 19 || this.statusId == 18;
   }

   /**
    * After this call, spawn, findInfo and isSpecialType need initStatics again before use.
    */
   public static void clears() {
      settings = null;
      catalog = null;
      monsterTypes = null;
   }
}
