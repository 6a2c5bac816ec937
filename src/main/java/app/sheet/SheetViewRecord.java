/*
 * Serialises a sheet's view state into a 30-byte record. It holds a flag byte from boolean display
 * settings, the selection, the outline level, page size and sizing values, and then fixed constant
 * bytes.
 */
package app.sheet;

class SheetViewRecord extends BinaryRecordBase
{

	SheetViewRecord()
	{
		type = 0x89;
	}

	void buildHeader(Sheet owner)
	{
		data = new byte[30];
		// Bit 0 stays clear. Bits 1 to 7 carry active, gridlines, zero display, the two outline
		// directions, filter mode and hidden.
		byte flags = owner.isActiveSheet() ? (byte) 2 : 0;

		//display grid lines
		if (owner.isDisplayGridlines())
		{
			flags |=4;
		}

		if (owner.isZeroVisible())
		{
			flags |= 0x8;
		}

		if (owner.isOutlineBelow())
		{
			flags |= 0x10;
		}

		if (owner.isOutlineRight())
		{
			flags |= 0x20;
		}

		if (owner.isFilterMode())
		{
			flags |= 0x40;
		}


		if (owner.isHidden())
		{
			flags |= 0x80;
		}


		data[0] = flags;
		data[1] = (byte) (owner.isSelected() ? 1 : 0);
		// Only outline levels 1 and 2 are stored; any other level leaves byte 2 at 0.
		switch (owner.getOutlineLevel())
		{
			case 1:
				data[2] = 1;
				break;
			case 2:
				data[2] = 2;
				break;
			default:
				break;
		}

		System.arraycopy(ByteCodec.toBytes(owner.pageWidth), 0, data, 6, 4);
		System.arraycopy(ByteCodec.toBytes(owner.pageHeight), 0, data, 10, 4);
		System.arraycopy(ByteCodec.toBytes(owner.getHeightValue()), 0, data, 14, 4);
		System.arraycopy(ByteCodec.toBytes(owner.getDefaultWidthValue()), 0, data, 18, 2);

		data[20] = 100;
		data[22] = 60;
		data[24] = 100;
		data[26] = 0;
	}
}
