/*
 * getItems never returns a list; throwing the null reference raises a NullPointerException.
 */
package app.sheet;

import java.util.List;

class ItemSource
{
   public List<Item> getItems()
   {
      RuntimeException ex = null;
      throw ex;
   }
}
