/*
 * Plain data holder for two painters, five strings and two flags; visible starts true.
 */
package app.sheet;

class LayoutSettings2 {
   Painter leftFont;
   Painter rightFont;
   String title;
   String subtitle;
   String footer;
   String caption;
   String label;
   boolean visible = true;
   boolean locked = false;
}
