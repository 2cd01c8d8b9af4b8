/*
 * Loads a text world into Stage and a TileMap, then runs it in a Swing window. main reads the
 * whole world before any window exists, then, on the Swing thread, sizes the panel from the map
 * and starts a 50 ms timer. Each tick stamps Game.time, bumps Game.tick, runs Stage.update and
 * repaints, and painting calls Stage.draw. map is shared static state that Sprite and Stage read
 * through Game.map.
 */
package game;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Game {
   public static long time;
   public static int tick;
   public static TileMap map;

   /** Runs the world of the file args[0], else of the resource /world.txt, in a window. */
   public static void main(String[] args) throws IOException {
      // load must finish before invokeLater because the panel size is taken from map; when the
      // resource is missing, getResourceAsStream gives null and the InputStreamReader constructor
      // throws.
      load(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(Game.class.getResourceAsStream("/world.txt")));
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            final Display display = new Display();
            // For example, the 13 by 8 test world at 24 pixels a tile gives a 312 by 192 panel.
            display.setPreferredSize(new Dimension(map.cols * Display.tile, map.rows * Display.tile));
            JFrame frame = new JFrame("game");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(display);
            frame.pack();
            frame.setVisible(true);
            // a Swing timer ticks on the same thread that paints
            new Timer(50, new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                  // At 50 ms a tick this runs about 20 times a second, and time is read once per
                  // tick, so everything in one update sees the same milliseconds.
                  Game.time = System.currentTimeMillis();
                  ++Game.tick;
                  Stage.update();
                  display.repaint();
               }
            }).start();
         }
      });
   }

   /**
    * One item a line: the map as rows of digits; "monster typeId kind maxHp width height";
    * "spawn id x y typeId"; "player id x y". Other lines are ignored.
    */
   public static void load(Reader reader) throws IOException {
      BufferedReader in = new BufferedReader(reader);
      // The digit rows in file order; TileMap takes element k as grid row k.
      Vector rows = new Vector();
      Stage.sprites.reset();
      Stage.effects.reset();
      Stage.drops.reset();
      for(String line = in.readLine(); line != null; line = in.readLine()) {
         // Trimming first keeps leading spaces from giving an empty first word; a blank line
         // becomes the single word "" and falls through every branch.
         String[] words = line.trim().split("\\s+");
         int[] values = new int[words.length];
         // Numbers are parsed only on the three item keywords, so other lines may hold any words,
         // while a non-number on an item line throws NumberFormatException; values[0] stays 0 and
         // is unused.
         boolean item = words[0].equals("monster") || words[0].equals("spawn") || words[0].equals("player");
         for(int k = 1; item && k < words.length; ++k) {
            values[k] = Integer.parseInt(words[k]);
         }

         // A map row is any line whose first word is all digits; only that first word is kept.
         if (words[0].matches("[0-9]+")) {
            rows.add(words[0]);
         } else if (words[0].equals("monster")) {
            Monster.catalog.add(new MonsterInfo(values[1], values[2], values[3], values[4], values[5]));
         } else if (words[0].equals("spawn")) {
            Monster.spawn(values[1], values[2], values[3], values[4]);
         } else if (words[0].equals("player")) {
            // Each player line builds a fresh player with a fixed 20 by 30 box, so the last such
            // line wins.
            Stage.player = new Sprite();
            Stage.player.id = values[1];
            Stage.player.posX = values[2];
            Stage.player.posY = values[3];
            Stage.player.width = 20;
            Stage.player.height = 30;
         }
      }

      // The width comes from the first row, so the file needs at least one digit row; a later
      // shorter row makes TileMap throw, and a longer one is cut.
      map = new TileMap(rows);
   }
}
