package app.sheet;

import app.sheet.ByteCodec;

class FullRecordPacket extends BinaryRecordBase
{
	FullRecordPacket(ViewState2 model)
	{
		StyleTable2	style = model.styles;
		// The fixed 64 bytes plus 2 per character of name and label and 2 per code.
		int	offset = 64 + style.name.length() * 2
				+ style.label.length() * 2
				+ style.codes.length * 2;

		super.type = 411;

		if (style.indices != null)
		{
			offset += style.indices.length * 4;
		}

		data = new byte[offset];

		ClassMemberInfo	block = new ClassMemberInfo(model);

		// The meta block is written first. Its returned offset is where the style fields begin.
		offset = block.writeTo(data);

		// Layout from here: guid 16 bytes, index 8, flag bits 2, then sheet id and owner id 4
		// each.
		System.arraycopy(style.guid, 0, data, offset, 16);
		offset += 16;

		writeInt(style.date, offset);
		offset += 8;

		System.arraycopy(ByteCodec.toBytes(style.flags), 0,
			data, offset, 2);
		offset += 2;

		System.arraycopy(ByteCodec.toBytes(style.sheetId), 0,
			data, offset, 4);
		offset += 4;

		System.arraycopy(ByteCodec.toBytes(style.ownerId), 0,
			data, offset, 4);
		offset += 4;

		offset = writeString(style.name, offset);

		offset = writeString(style.label, offset);

		int	width = style.codes.length;

		// Codes are written as a 4-byte count, then 2 bytes each.
		System.arraycopy(ByteCodec.toBytes(width), 0, data, offset, 4);
		offset += 4;

		for (int index = 0; index < width; index++)
		{
			System.arraycopy(ByteCodec
				.toBytes(style.codes[index]), 0, data, offset, 2);
			offset += 2;
		}

		// The index section exists only when indexes is non-null. It is a 4-byte count, then 4
		// bytes per entry.
		if (style.indices != null)
		{
			width = style.indices.length;

			System.arraycopy(ByteCodec.toBytes(width), 0,
				data, offset, 4);
			offset += 4;

			for (int index = 0; index < width; index++)
			{
				System.arraycopy(ByteCodec.toBytes(style.indices[index]), 0,
					data, offset, 4);
				offset += 4;
			}
		}
	}

	/**
	 * The date as RecordParser.readHeader reads it back: year in 2 bytes, then month, day, hour,
	 * minute and second a byte each; the eighth byte stays 0. No date leaves all 8 bytes 0.
	 */
	private void writeInt(DateValue date, int offset)
	{
		if (date == null)
		{
			return;
		}
		System.arraycopy(ByteCodec.toBytes((short) date.getYear()), 0, data, offset, 2);
		data[offset + 2] = (byte) date.getMonth();
		data[offset + 3] = (byte) date.getDay();
		data[offset + 4] = (byte) date.getHour();
		data[offset + 5] = (byte) date.getMinute();
		data[offset + 6] = (byte) date.getSecond();
	}

	/**
	 * A 4-byte character count, then the characters in UTF-16LE; returns the offset after them.
	 */
	int writeString(String text, int offset)
	{
		return ByteUtil.writeString(data, offset, text);
	}
}
