/*
 * Holds one mutable static string field with a fixed initial value.
 */
package app.sheet;

class ConstHolder {
    public static String name = "ch";
}
