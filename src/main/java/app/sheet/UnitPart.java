/*
 * A FontNameEntry whose record size is always one.
 */
package app.sheet;

class UnitPart extends FontNameEntry
{
    @Override
    int getRecordSize()
    {
        return 1;
    }
}
