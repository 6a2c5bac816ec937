/*
 * An OpcodeRewriter that reads the source's rows through a BinaryStreamReader, then calls onFinish
 * once reading returns.
 */
package app.sheet;

class ExportWriter extends OpcodeRewriter
{
	ExportWriter(Workbook workbook, CellStyle2 style) throws Exception
	{
		super(workbook, style);
	}

	@Override
	void readWorkbook(ReadSource source) throws Exception
	{
		readRows(new BinaryStreamReader(source));
		onFinish();
	}
}
