/*
 * Contract for mapping one int index to another and for fetching an item by index.
 */
package app.sheet;

interface IndexMapper2 {
   Object getItem(int index);

   int mapIndex(int index);
}
