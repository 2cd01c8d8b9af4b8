package game;

import java.awt.Graphics;
import javax.swing.JPanel;

public class Display extends JPanel {
   /**
    * Pixels per tile side; the window size, tileAt and routes all derive from it.
    */
   public static int tile = 24;
   /** The sound the game last asked for: no sound device plays it. */
   public static int soundId;

   protected void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      // Needs Game.map and Stage.player, so the world is loaded before the window shows.
      Stage.draw(new Canvas(graphics));
   }
}
