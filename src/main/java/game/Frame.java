/*
 * Holds one Image; ImageCatalog caches one Frame per icon type, whose image is null when no such
 * file exists.
 */
package game;

public class Frame {
   public Image image;
}
