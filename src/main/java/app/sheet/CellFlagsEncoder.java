package app.sheet;

class CellFlagsEncoder
	extends RecordBase
{

	CellFlagsEncoder() {
		// Record type 4108 with a 2-byte body. Only the first byte is set here; the second stays
		// 0.
		setType(4108);
		setLength(2);
		data = new byte[2];
	}

/*-------------------------------------------------------------------------*
 *  build the flag byte from the flags of the TextStyle
 *-------------------------------------------------------------------------*/

	void computeFlags(TextStyle tyl) {

		// Bits are only ever ORed in and never cleared, so calling this twice on the same encoder
		// adds up the flags.
		if (tyl.isLeftFlag()) {
			data[0] |= 1;
		}

		//------ horizontal flag only for series group types
		if ((tyl.isHorizontalFlag()) &&
			ChartList.isSeriesGroupType(tyl.getNodeType())) {
			data[0] |= 2;
			//------ test for wrapping bit
			if (tyl.isWrapFlag()) {
				// Bit 4 is set only together with the horizontal bit 2.
				data[0] |= 4;

			}

		}
		//------ wrap flag
		if (tyl.isWrapFlag())
			data[0] |= 16;
		//------ shrink flag only for line types
		if ((tyl.isShrinkFlag()) &&
			ChartList.isLineType(tyl.getNodeType()

		)) {
			data[0] |= 16;
		}
		//------ vertical flag only for doughnut types
		if ((tyl.isVerticalFlag()) &&
			ChartList.isDoughnutType(tyl.getNodeType())) {

			data[0] |= 0x20;

		}

	}

}
