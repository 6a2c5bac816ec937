/*
 * Builds the data of a type-48 binary record from a TokenInfo: the token start as four bytes, a
 * found flag and a built-in index from a name lookup, a numeric suffix byte, and then the full
 * text.
 */
package app.sheet;

import app.sheet.ByteCodec;

/**
 * FILE_HEADER 记录
 */
class FileHeaderRecord extends BinaryRecordBase
{

	FileHeaderRecord()
	{
		type = 48;
	}

	// 由 TokenInfo 生成记录数据：名称中最后一个 '_' 之后的短后缀解析为序号，其余部分查索引
	void writeHeader(TokenInfo RT) throws Exception
	{
		String s = RT.text;

		data = new byte[(s.length() * 2) + 12];

		int rwMac = 0;
		int colMac = 0;
		int index = s.lastIndexOf('_');
		if (index != -1 && index != 0)
		{
			String sbn = s.substring(index + 1);
			// A suffix of at most three characters that is numeric and has no dot is stripped and
			// kept. For example, "Name_12" stores 12 and looks up "Name", while "Name_1234" is too
			// long and the whole text is looked up. The unstripped text is still written at offset
			// 8.
			if (s.length() - index - 1 < 4 && NameValidator.isNumeric(sbn) && sbn.indexOf('.') == -1)
			{
				rwMac = PointMath.parseInt(sbn);
				s = s.substring(0, 0 + index);
			}
		}
		colMac = BuiltinNames.lookupIndex(s);
		byte[] bb = ByteCodec.encodeInt(RT.start);
		System.arraycopy(bb, 0, data, 0, 4);

		data[4] = (byte) ((colMac == -1) ? 0 : 1);
		if (colMac != -1)
		{
			data[6] = (byte) colMac;
		}
		data[7] = (byte) rwMac;

		ByteUtil.writeString(data, 8, RT.text);
	}
}
