package app.sheet;

import app.sheet.ByteCodec;

/**
 * A fixed 64-byte record with id 426. Bytes that fillHeader does not set stay zero.
 */
class FontInfoRecord extends RecordBase
{
	
	public FontInfoRecord()
	{
		setRecordId(426);
		setSize(64);	
	}


	/**
	 * The page setup bits 6 to 10 are those the sheet writer writes as records 131, 132, 42, 43
	 * and the fit-to-page bit of 129; the area at 36 is rows then columns, and the pane split
	 * at 60 is its column, then its row.
	 * Layout: 16 bytes from the listener, 2-byte values at 16, 20 and 24, the painter type at 28,
	 * flags at 32, four metrics at 36 to 42, two doubles at 44 and 52, and indexes at 60 and 62.
	 */
	void fillHeader(CustomView painter)
	{
		data = new byte[64];
		System.arraycopy(painter.listener.getBytes(), 0, data, 0, 16);
		System.arraycopy(ByteCodec.intToBytes(painter.level), 0, data, 16, 2);
		System.arraycopy(ByteCodec.intToBytes(painter.getCurrentWidth()), 0, data, 20, 2);
		System.arraycopy(ByteCodec.intToBytes(painter.measureHeight()), 0, data, 24, 2);
		data[28] = painter.getPainter().getKind();
		
					
		int flag = 0;
	
		// bit 0
		if (painter.isActive() == true)
		{
			flag |= 1 << 0;
		}
	
		// bit 1
		if (painter.isLabelsEnabled() == true)
		{
			flag |= 1 << 1;
		}
		
		// bit 2
		if (painter.isAntialias() == true)
		{
			flag |= 1 << 2;
		}
	
		// bit 3
		if (painter.isCompact() == true)
		{
			flag |= 1 << 3;
		}
			
		// bit 4
		if (painter.isBorderVisible() == true)
		{
			flag |= 1 << 4;
		}	
		
		// bit 5
		if (painter.isRounded() == true)
		{
			flag |= 1 << 5;
		}
		
		// bit 6
		if (painter.getAnimator().getPrintGridlines() == true)
		{
			flag |= 1 << 6;
		}
		
		// bit 7
		if (painter.getAnimator().getPrintHeadings() == true)
		{
			flag |= 1 << 7;
		}
		
		// bit 8
		if (painter.getAnimator().isPrintRecords() == true)
		{
			flag |= 1 << 8;
		}	
		if (painter.getAnimator().getPrintNotes() == true)
		{
			flag |= 1 << 9;
		}	
		if (!painter.getAnimator().isScaleDefault() == true)
		{
			flag |= 1 << 10;
		}
		if (painter.isLocked())
		{
			flag |= 1 << 11;
		}
		if (painter.isPinned())
		{
			flag |= 1 << 12;
		}
		if (painter.isAnimating())
		{
			flag |= 1 << 13;
		}
		if (painter.isCollapsed())
		{
			flag |= 1 << 14;
		}
		if (painter.isShadowed())
		{
			flag |= 1 << 15;
		}
		// This bit is inverted: it is set when the painter is not skipped.
		if (!painter.isSkipped())
		{
			flag |= 1 << 16;
		}
		if (painter.isDirtyState())
		{
			flag |= 1 << 17;
		}
		if (painter.isExpanded())
		{
			flag |= 1 << 18;
		}
		if (painter.isLoaded())
		{
			flag |= 1 << 19;
		}
		// Bits 20, 22 to 24 and 28 are never set here.
		if (painter.isInitialized())
		{
			flag |= 1 << 21;
		}
		if (painter.isSelected())
		{
			flag |= (1 << 25);
		}
		
		// Modes other than 1 and 2 set neither bit.
		switch (painter.getMode())
		{
		case 1:
		{
			flag |= 1 << 26;
			break;
		}
		case 2:
		{
			flag |= 1 << 27;
			break;
		}
		}
		
		// Bit 29 needs both visibility and mode 1.
		if (painter.isVisible() && painter.getMode() == 1)
		{
			flag |= (1 << 29);
		}
						
		System.arraycopy(ByteCodec.intToBytes(flag), 0, data, 32, 4);
	
		System.arraycopy(ByteCodec.intToBytes(painter.metrics.firstRow), 0, data, 36, 2);
		System.arraycopy(ByteCodec.intToBytes(painter.metrics.lastRow), 0, data, 38, 2);
		System.arraycopy(ByteCodec.intToBytes(painter.metrics.firstColumn), 0, data, 40, 2);
		System.arraycopy(ByteCodec.intToBytes(painter.metrics.lastColumn), 0, data, 42, 2);
		
		// A bound of zero or below leaves its eight bytes zero.
		if (painter.lowerBound > 0)
		{
			System.arraycopy(ByteCodec.doubleToBytes(painter.lowerBound), 0, data, 44, 8);		
		}
		if (painter.upperBound > 0)
		{
			System.arraycopy(ByteCodec.doubleToBytes(painter.upperBound), 0, data, 52, 8);		
		}
		// A disabled painter stores 0xFFFF for both indexes.
		if (!painter.enabled)
		{
			data[63] = (byte)0xFF;
			data[62] = (byte)0xFF;
			data[61] = (byte)0xFF;
			data[60] = (byte)0xFF;			
		}
		else
		{
			System.arraycopy(ByteCodec.intToBytes(painter.getPainter().getLimit()), 0, data, 60, 2);
			System.arraycopy(ByteCodec.intToBytes(painter.getPainter().getStart()), 0, data, 62, 2);
		}
	}

	
}
