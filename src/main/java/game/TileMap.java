package game;

import java.util.Vector;

public class TileMap {
   /** The colours of ground, wall, water and fire. */
   static final int[] colors = new int[]{0x70a050, 0x606060, 0x3060c0, 0xe06020};
   public int cols;
   public int rows;
   /** 0 ground, 1 wall, 2 water, 3 fire. */
   public int[] tiles;

   /** Each line a row of digits. */
   public TileMap(Vector lines) {
      this.rows = lines.size();
      // Width comes from the first row: a shorter later row throws, a longer one is cut.
      this.cols = ((String)lines.get(0)).length();
      this.tiles = new int[this.cols * this.rows];
      for(int k = 0; k < this.tiles.length; ++k) {
         // Digits become tile codes; one above 3 has no colour and makes draw throw.
         this.tiles[k] = ((String)lines.get(k / this.cols)).charAt(k % this.cols) - '0';
      }
   }

   /** The tile under a pixel, -1 off the map. */
   public int tileAt(int x, int y) {
      // Bounds are checked in pixels first, since -5 / 24 truncates to 0 and would hit the first
      // row or column.
      if (x < 0 || y < 0 || x >= this.cols * Display.tile || y >= this.rows * Display.tile) {
         return -1;
      }

      return this.tiles[y / Display.tile * this.cols + x / Display.tile];
   }

   public void draw(Canvas canvas) {
      for(int k = 0; k < this.tiles.length; ++k) {
         canvas.setColor(colors[this.tiles[k]]);
         canvas.fillRect(k % this.cols * Display.tile, k / this.cols * Display.tile, Display.tile, Display.tile);
      }
   }
}
