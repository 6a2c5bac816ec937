/*
 * Two boolean flags, modified and dirty, both false until set.
 */
package app.sheet;

public class DirtyState
{

    boolean modified;

    boolean dirty;

}
