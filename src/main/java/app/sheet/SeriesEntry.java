/*
 * Plain holder for a label, a weight, a count and untyped values.
 */
package app.sheet;

import java.util.ArrayList;

class SeriesEntry {
   String label;
   float weight;
   int count;
   ArrayList values = new ArrayList();
}
