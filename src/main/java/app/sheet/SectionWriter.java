/*
 * Fills a section header: two marker bytes, the cell number when pushed, then the style's index
 * from reftable. It returns the length used, 10 or 6.
 */
package app.sheet;

import app.sheet.ByteCodec;
import java.util.HashMap;

class SectionWriter extends BinaryRecordBase
{
	static int writeSectionHeader(byte[] data, boolean pushed, Cell pcrd, HashMap reftable)
	{
		int n = 2;
		
		if(pushed)
		{
			data[0] = 1;
			data[1] = 8;
			
			System.arraycopy(ByteCodec.intToBytes((int) pcrd.getNumber()), 0, data, n, 4);
			n += 4;
		}
		else
		{
			data[0] = 12;
			data[1] = 4;
		}
		
		System.arraycopy(ByteCodec.intToBytes((Integer) reftable.get(pcrd.getStyleKey())), 0, data, n, 4);
		n += 4;
		
		return n;
	}
}
