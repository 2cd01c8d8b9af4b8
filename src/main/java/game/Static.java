package game;

public class Static {
   /** The ids of the classes whose statics are built. */
   public static NamedList classes = new NamedList("classes");

   public static void regClass(int classId) {
      // Duplicates are kept; the tests expect 51 present.
      classes.add(Integer.valueOf(classId));
   }
}
