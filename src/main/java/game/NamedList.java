/*
 * A Vector carrying a name label; reset empties it while keeping the same list object.
 */
package game;

import java.util.Vector;

public class NamedList extends Vector {
   public String name;

   public NamedList(String name) {
      this.name = name;
   }

   public void reset() {
      this.removeAllElements();
   }
}
