package game;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Wraps one Graphics; colours are 0xRRGGBB, and any alpha byte is ignored.
 */
public class Canvas {
   public Graphics graphics;

   public Canvas(Graphics graphics) {
      this.graphics = graphics;
   }

   public void setColor(int rgb) {
      this.graphics.setColor(new Color(rgb));
   }

   public void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   public void fillOval(int x, int y, int width, int height) {
      this.graphics.fillOval(x, y, width, height);
   }

   /** Draws the w by h region at sx, sy of the image, untransformed; anchor bit 1 centres it across x, bit 2 down y. */
   public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
      // Integer halving: w 25 moves x back 12, so the odd pixel falls right of the centre.
      if ((anchor & 1) != 0) {
         x -= w / 2;
      }

      if ((anchor & 2) != 0) {
         y -= h / 2;
      }

      // Source and target boxes are the same size, so the region is copied unscaled.
      this.graphics.drawImage(image.picture, x, y, x + w, y + h, sx, sy, sx + w, sy + h, null);
   }
}
