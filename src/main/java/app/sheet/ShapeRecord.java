package app.sheet;

class ShapeRecord extends BinaryRecordBase
{
    RangeEntry shape;
    Workbook anchor;

	/**
	 * Sets only type 418; data is left as BinaryRecordBase sets it up.
	 */
	ShapeRecord(RangeEntry shape, Workbook anchor)
	{
		super();
		this.shape = shape;
		this.anchor = anchor;
		super.type = 418;
	}
}
