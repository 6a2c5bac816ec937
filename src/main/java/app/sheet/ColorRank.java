/*
 * Orders colors first by a fixed rank looked up from their index and then, on equal rank, by
 * luminance. The rank table is built lazily once and shared by all instances.
 */
package app.sheet;

import java.util.HashMap;

class ColorRank {
   /**
    * Volatile, so a thread that reads it as non-null also sees the filled map.
    */
   private static volatile HashMap rankTable;
   private static Object rankLock = new Object();
   private int index;
   private ArgbColor color;

   ColorRank(int index, ArgbColor color) {
      this.index = index;
      this.color = color;
   }

   // Weighted brightness of the color's RGB components.
   private static double luminance(ArgbColor color) {
      // The weights sum to 1, so white gives sqrt(255² × 1.0) = 255 and black gives 0; each
      // component is masked to its low eight bits first.
      return Math.sqrt((double)((255 & color.getRed()) * (255 & color.getRed())) * 0.299D + (double)((255 & color.getGreen()) * (255 & color.getGreen())) * 0.587D + (double)((255 & color.getBlue()) * (255 & color.getBlue())) * 0.114D);
   }

   private static boolean isBrighterThan(ArgbColor first, ArgbColor second) {
      // Only red, green and blue are compared, and a color with equal RGB values is never
      // brighter.
      return first.getRed() == second.getRed() && first.getGreen() == second.getGreen() && first.getBlue() == second.getBlue()?false:luminance(first) > luminance(second);
   }

   /**
    * True when first's rank is lower, or when the ranks match and first is brighter; an index
    * outside the table gives false. Indexes 7 and 1 have ranks 1 and 6, so isBefore with 7 first
    * and 1 second is true.
    */
   static boolean isBefore(ColorRank first, ColorRank second) {
      Object secondRank = getRankTable().get(second.getIndex());
      Object firstRank = getRankTable().get(first.getIndex());
      if(secondRank != null && firstRank != null) {
         return ((Integer)secondRank).intValue() < ((Integer)firstRank).intValue()?false:(secondRank == firstRank?isBrighterThan(first.getColor(), second.getColor()):true);
      } else {
         return false;
      }
   }

   private static HashMap getRankTable() {
      if(rankTable == null) {
         synchronized(rankLock) {
            if(rankTable == null) {
               // The map is filled in a local variable and published last, so readers never see a
               // partial table; keys 0 to 13 each get a distinct rank from 0 to 13.
               HashMap table = new HashMap();
               table.put(Integer.valueOf(0), Integer.valueOf(0));
               table.put(Integer.valueOf(7), Integer.valueOf(1));
               table.put(Integer.valueOf(11), Integer.valueOf(2));
               table.put(Integer.valueOf(9), Integer.valueOf(3));
               table.put(Integer.valueOf(4), Integer.valueOf(4));
               table.put(Integer.valueOf(3), Integer.valueOf(5));
               table.put(Integer.valueOf(1), Integer.valueOf(6));
               table.put(Integer.valueOf(12), Integer.valueOf(7));
               table.put(Integer.valueOf(13), Integer.valueOf(8));
               table.put(Integer.valueOf(10), Integer.valueOf(9));
               table.put(Integer.valueOf(8), Integer.valueOf(10));
               table.put(Integer.valueOf(2), Integer.valueOf(11));
               table.put(Integer.valueOf(5), Integer.valueOf(12));
               table.put(Integer.valueOf(6), Integer.valueOf(13));
               rankTable = table;
            }
         }
      }

      return rankTable;
   }

   int getIndex() {
      return this.index;
   }

   boolean precedes(ColorRank other) {
      // True when other comes before this.
      return isBefore(other, this);
   }

   ArgbColor getColor() {
      return this.color;
   }
}
