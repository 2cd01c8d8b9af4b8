package game;

import java.util.Hashtable;

public class ImageCatalog {
   static Hashtable icons = new Hashtable();

   /** The Frame of /icon/TYPE.png, kept once loaded; its image is null when there is no such file. */
   public static Frame getIcon(short typeId) {
      // Keyed by the boxed Short, so an Integer key would never match.
      Frame frame = (Frame)icons.get(Short.valueOf(typeId));
      if (frame == null) {
         frame = new Frame();
         frame.image = ImageUtil.load("/icon/" + typeId + ".png");
         // Misses are cached too, so a missing file is looked up once.
         icons.put(Short.valueOf(typeId), frame);
      }

      return frame;
   }
}
