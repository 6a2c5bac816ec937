/*
 * Plain holder of an embedded object's style together with its format, label, title, unit and
 * precision.
 */
package app.sheet;

class EmbeddedObjectEntry {
   String format;
   String label;
   EmbeddedObject style;
   String title;
   String unit;
   int precision;
}
