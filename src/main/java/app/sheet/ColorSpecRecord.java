package app.sheet;

class ColorSpecRecord extends BinaryRecordBase
{

	/**
	 * Extended records use type 1055 and 4 leading bytes before the 8 populated ones.
	 */
	ColorSpecRecord(ColorDefinition colorSpec, Workbook workbook, boolean extended)
	{
		super();
		super.type = extended ? 1055 : 564;
		int headerSize;
		super.data = new byte[(headerSize = extended ? 4 : 0) + 8];
		ColorDefinition.writeColor(super.data, headerSize, colorSpec, 0, workbook);
	}
}
