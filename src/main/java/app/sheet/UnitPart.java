package app.sheet;

class UnitPart extends BaseRecord2
{
    @Override
    int getRecordSize()
    {
        // Fixed size, independent of any content.
        return 1;
    }
}
