/*
 * Loads classpath images and keeps each one in images, so an int id can later stand for its
 * picture; imageWidth and imageHeight look a picture up by that id.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public class ImageUtil {
   public static NamedList images = new NamedList("images");

   /** The resource image, its id its place in images; null when there is no such resource. */
   public static Image load(String name) {
      try (InputStream in = ImageUtil.class.getResourceAsStream(name)) {
         if (in == null) {
            return null;
         }

         Image image = new Image();
         // Taking size() before add makes the id equal the image's index: the first image loaded
         // gets 0, the next 1.
         image.id = images.size();
         // ImageIO.read returns null for a format it cannot read, which leaves picture null.
         image.picture = ImageIO.read(in);
         images.add(image);
         return image;
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public static int imageWidth(int id) {
      return ((Image)images.get(id)).picture.getWidth();
   }

   public static int imageHeight(int id) {
      return ((Image)images.get(id)).picture.getHeight();
   }
}
