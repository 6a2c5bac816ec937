/*
 * Empty class with no members.
 */
package app.sheet;

class EmptyHolder {
}
