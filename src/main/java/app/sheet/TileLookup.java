/*
 * Looks up a Stylable by integer index.
 */
package app.sheet;

interface TileLookup {
   Stylable lookupTile(int index);
}
