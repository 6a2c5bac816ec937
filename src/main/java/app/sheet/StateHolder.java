/*
 * Holds a workbook reference and a dirty flag that starts false.
 */
package app.sheet;

class StateHolder
{
    private Workbook3	owner;

    boolean dirty = false;

    StateHolder(Workbook3 o)
    {
        owner = o;
    }
}
