/*
 * Maps one int index to another int.
 */
package app.sheet;

interface IndexMapper {
   int map(int index);
}
