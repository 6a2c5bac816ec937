/*
 * Builds a type-185 record with an 8-byte body whose first four bytes hold the code for the parsed
 * object's kind; the rest stay zero.
 */
package app.sheet;

class DimensionRecord extends BinaryRecordBase
{

	DimensionRecord(ParsedObject parsed)
	{
		super.type = 185;
		super.data = new byte[8];
		System.arraycopy(ByteCodec.toBytes(Conversions.toCode(parsed.getKind())), 0, super.data, 0, 4);
	}
}
