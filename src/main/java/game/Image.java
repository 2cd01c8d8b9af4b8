package game;

import java.awt.image.BufferedImage;

/**
 * Made by ImageUtil.load; Canvas.drawRegion copies from picture.
 */
public class Image {
   /** Its place in ImageUtil.images. */
   public int id;
   public BufferedImage picture;
}
