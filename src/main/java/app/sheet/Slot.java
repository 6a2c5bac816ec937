/*
 * Pairs a value with a flag telling whether it is ready.
 */
package app.sheet;

class Slot
{
  boolean ready;
  Object  value;
  
  Slot() {}
}
