package app.sheet;

class ShapeRecord extends BinaryRecord2
{
    RangeEntry shape;
    Workbook anchor;

	/**
	 * Sets only type 418; data is left as BinaryRecord2 sets it up.
	 */
	ShapeRecord(RangeEntry shape, Workbook anchor)
	{
		super();
		this.shape = shape;
		this.anchor = anchor;
		super.type = 418;
	}
}
