package game;

public class Sprite {
   public int id;
   public int kind;
   /** The feet: the box runs from posX - width / 2 to posX + width / 2 and from posY - height to posY. */
   public int posX;
   public int posY;
   public int width;
   public int height;
   public int dirX;
   public int dirY;
   public int goalX;
   public int goalY;
   public int speed;
   /** 0 down, 1 up, 2 left, 3 right. */
   public int facing;
   /** 0 idle, 1 walk, 2 aggro, 3 hurt, 4 dead or knocked back. */
   public int state;
   public long stateTime;
   public int animFrame;
   public int aiTimer;
   public int retreats;
   public int targetId;
   public int statusId;
   public int itemId;
   public int hp;
   public int startHp;
   public int deathDelay;
   public int airTimer;
   public int bubbles;
   public boolean dying;
   public boolean remove;
   public boolean hasTarget;
   public boolean moveReady;
   public boolean hasPath;
   public boolean canAttack;
   public boolean paused;
   public boolean stunned;
   public boolean frozen;
   public boolean pinned;
   public boolean silenced;
   public boolean rooted;
   public SkillDef aggroDef;
   /** Tile centres, each an int[]{x, y}, leading to the goal. */
   public NamedList route = new NamedList("route");

   public static int distance(int x1, int y1, int x2, int y2) {
      // Doubles keep the squares from overflowing int; the root truncates, so 1, 1 apart gives 1.
      return (int)Math.sqrt((double)(x1 - x2) * (x1 - x2) + (double)(y1 - y2) * (y1 - y2));
   }

   /** A corner of the box standing on x, y is on a wall or off the map. */
   public static boolean isPathBlocked(int x, int y, int width, int height) {
      for(int k = 0; k < 4; ++k) {
         // k 0 and 1 test the feet's left and right, k 2 and 3 the head's; width 20, height 30 at
         // 84, 108 tests x 74 and 94, y 108 and 78.
         int tile = Game.map.tileAt(x + (k % 2 == 0 ? -width / 2 : width / 2), y - (k < 2 ? 0 : height));
         // Water and fire do not block.
         if (tile == 1 || tile == -1) {
            return true;
         }
      }

      return false;
   }

   public static boolean isBlocked(Sprite sprite) {
      return isPathBlocked(sprite.posX, sprite.posY, sprite.width, sprite.height);
   }

   /** Type 0 is the player, type 1 a sprite of the stage. */
   public static Sprite findById(int id, byte type) {
      if (type == 0) {
         // Only the one player is checked; a null player throws.
         return Stage.player.id == id ? Stage.player : null;
      }

      for(int k = 0; k < Stage.sprites.size(); ++k) {
         Sprite sprite = (Sprite)Stage.sprites.get(k);
         if (sprite.id == id) {
            return sprite;
         }
      }

      return null;
   }

   public boolean inWater() {
      return Game.map.tileAt(this.posX, this.posY) == 2;
   }

   public boolean inFire() {
      return Game.map.tileAt(this.posX, this.posY) == 3;
   }

   public void startWalk(int speed) {
      // Only one axis moves: facing 2 gives dirX -speed and dirY 0.
      this.dirX = this.facing == 2 ? -speed : (this.facing == 3 ? speed : 0);
      this.dirY = this.facing == 1 ? -speed : (this.facing == 0 ? speed : 0);
   }

   public void move(int speed) {
      this.startWalk(speed);
   }

   /** A route over the tiles that are no wall, found breadth first from this sprite's tile to the goal's. */
   public void repath() {
      TileMap map = Game.map;
      int tile = Display.tile;
      // Up, down, left, right as tile index steps; left and right are checked for row wrap below.
      int[] steps = new int[]{-map.cols, map.cols, -1, 1};
      int[] from = new int[map.tiles.length];
      int[] queue = new int[map.tiles.length];
      // Pixel to tile index: 84, 108 is column 3, row 4, index 4 * 13 + 3 = 55 on a 13-wide map.
      int start = this.posY / tile * map.cols + this.posX / tile;
      int goal = this.goalY / tile * map.cols + this.goalX / tile;
      this.route.reset();
      // Set even with no route, so moveToGoal then heads straight for the goal.
      this.hasTarget = true;
      this.moveReady = true;
      // An off-map end would index outside tiles, so the route stays empty.
      if (map.tileAt(this.posX, this.posY) == -1 || map.tileAt(this.goalX, this.goalY) == -1) {
         return;
      }

      // from holds the previous tile plus one, 0 where no route has come yet
      from[start] = start + 1;
      queue[0] = start;
      // Stops once the goal is reached or the queue is spent; each tile is queued once, so queue
      // cannot overflow.
      for(int head = 0, tail = 1; head < tail && from[goal] == 0; ++head) {
         for(int k = 0; k < 4; ++k) {
            int next = queue[head] + steps[k];
            // Horizontal steps must stay in the row, else the last column would wrap into the next
            // row's first.
            if (next >= 0 && next < from.length && from[next] == 0 && map.tiles[next] != 1 && (k < 2 || next / map.cols == queue[head] / map.cols)) {
               from[next] = queue[head] + 1;
               queue[tail++] = next;
            }
         }
      }

      // Walks back from the goal, adding to the front; the start tile is left out, and an
      // unreached goal leaves the route empty.
      for(int k = goal; k != start && from[k] != 0; k = from[k] - 1) {
         // Tile centre: index 55 gives 3 * 24 + 12 = 84 and 4 * 24 + 12 = 108.
         this.route.add(0, new int[]{k % map.cols * tile + tile / 2, k / map.cols * tile + tile / 2});
      }
   }

   /** Steps toward the route's next point, else the goal, at most speed on each axis. */
   public void moveToGoal() {
      // drop the route points already reached
      while(this.route.size() > 0 && ((int[])this.route.get(0))[0] == this.posX && ((int[])this.route.get(0))[1] == this.posY) {
         this.route.remove(0);
      }

      int[] point = this.route.size() > 0 ? (int[])this.route.get(0) : new int[]{this.goalX, this.goalY};

      // Clamped to what is left, so points are hit exactly and dropped above: 10 to go at speed 4
      // steps 4, 4, 2.
      this.dirX = Math.max(-this.speed, Math.min(this.speed, point[0] - this.posX));
      this.dirY = Math.max(-this.speed, Math.min(this.speed, point[1] - this.posY));
      // Zero only at the goal itself, since reached route points were dropped above.
      if (this.dirX == 0 && this.dirY == 0) {
         this.hasTarget = false;
         this.route.reset();
      } else if (Rng.abs(point[0] - this.posX) > Rng.abs(point[1] - this.posY)) {
         this.facing = this.dirX < 0 ? 2 : 3;
      } else {
         this.facing = this.dirY < 0 ? 1 : 0;
      }
   }

   /** Stops instead where the feet would land on a wall or off the map. */
   public void applyMovement() {
      // Only the feet point is tested, not isPathBlocked's four corners.
      int tile = Game.map.tileAt(this.posX + this.dirX, this.posY + this.dirY);
      if (tile == 1 || tile == -1) {
         this.dirX = 0;
         this.dirY = 0;
      } else {
         this.posX += this.dirX;
         this.posY += this.dirY;
      }
   }

   public void resetMove() {
      this.hasTarget = false;
      this.moveReady = false;
      this.dirX = 0;
      this.dirY = 0;
      this.route.reset();
   }

   public void resetAnim() {
      this.animFrame = 0;
      this.bubbles = 0;
      this.airTimer = 100;
   }

   public void update() {
      this.updateFrame();
   }

   public void updateFrame() {
      ++this.animFrame;
   }

   public void draw(Canvas canvas) {
      this.drawShadow(canvas);
      this.drawBody(canvas, this.posX, this.posY);
   }

   public void drawShadow(Canvas canvas) {
      canvas.setColor(0x202020);
      // Six pixels high, centred on the feet line.
      canvas.fillOval(this.posX - this.width / 2, this.posY - 3, this.width, 6);
   }

   /** The art is missing: a plain box standing on x, y, grey while dead or knocked back. */
   public void drawBody(Canvas canvas, int x, int y) {
      canvas.setColor(this.state == 4 ? 0x808080 : 0xc03030);
      canvas.fillRect(x - this.width / 2, y - this.height, this.width, this.height);
   }
}
