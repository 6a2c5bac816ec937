/*
 * Holds two FlagSet fields, both null until a caller assigns them.
 */
package app.sheet;

class RoutePair {
   FlagSet first = null;
   FlagSet second = null;
}
