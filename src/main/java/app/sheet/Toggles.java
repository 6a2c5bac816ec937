/*
 * Holds two independent public boolean flags, both false until set.
 */
package app.sheet;

public class Toggles {
   public boolean flagA;
   public boolean flagB;
}
