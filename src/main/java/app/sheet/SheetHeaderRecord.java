/*
 * Builds the fixed 18-byte payload of a record with id 61 from the workbook's view settings:
 * window position and size, active sheet, selected tab, tab ratio and one byte of option flags.
 */
package app.sheet;

import app.sheet.ByteCodec;

class SheetHeaderRecord extends RecordBase
{
	
	SheetHeaderRecord(Workbook3 workbook)
	{
		setRecordId(61);
		setSize(18);
		data = new byte[18];

		
		ViewSettings viewSettings = workbook.getOwner().getViewSettings();		
		System.arraycopy(ByteCodec.intToBytes(viewSettings.getWindowX()), 0, data, 0, 2);
		System.arraycopy(ByteCodec.intToBytes(viewSettings.getWindowY()), 0, data, 2, 2);
		System.arraycopy(ByteCodec.intToBytes(viewSettings.getWindowWidth()), 0, data, 4, 2);
		System.arraycopy(ByteCodec.intToBytes(viewSettings.getWindowHeight()), 0, data, 6, 2);		
		// Bytes 16 and 17 set here are overwritten by the tab ratio below.
		data[14] = 0x01;
		data[16] = 0x58;
		data[17] = 0x02;
		
		System.arraycopy(ByteCodec.intToBytes(workbook.getActiveSheetIndex()), 0, data, 10, 2);		

		System.arraycopy(ByteCodec.intToBytes(workbook.getSelectedTab()), 0, data, 12, 2);
		System.arraycopy(ByteCodec.intToBytes(viewSettings.getTabRatio()), 0, data, 16, 2);		
		
		// option flags
		if (viewSettings.isHidden() == true)
		{
			// The flags go in byte 8 only; bit 2 is never set and byte 9 stays zero. Hidden with
			// the tab bar visible gives 0x21.
			data[8] |= 1;
		}
		if (viewSettings.isIconic() == true)
		{
			data[8] |= 2;
		}
		if (viewSettings.isHorizontalScrollVisible() == true)
		{
			data[8] |= 8;
		}
		if (viewSettings.isVerticalScrollVisible() == true)
		{
			data[8] |= 0x10;
		}
		if (viewSettings.isTabBarVisible() == true)
		{
			data[8] |= 0x20;
		}
		
		
	}	
	
}
