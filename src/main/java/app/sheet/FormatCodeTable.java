/*
 * Builds an object record with type-27 control options and maps option numbers to bit flags.
 */
package app.sheet;

public class FormatCodeTable extends ObjectRecord
	{
	FormatCodeTable(Shape parent)
	{
	super(parent);
	ControlOptions options1 = new ControlOptions();
	params = options1;
	options1.objectType = 27;
	  options1.flags = 0;
	    options1.version = 1;
   options1.lineColor = 0x80000006;
    options1.fillColor = 0x8000000F;
		  options1.style = 2;
	}

	/**
	 * Maps 1 to 32, 2 to 8, 4 to 16 and 13 to 4. Numbers 5 to 11 give 64 doubling up to 4096, 14
	 * and 15 give 8192 and 16384, and anything else gives 0.
	 */
	@Override
int computeFlag(int aLong)
	{
	int l;
	switch(aLong)
		{
		case 1:
			l = 32;
			return l;
		case 2:
			l = 8;
			return l;
		case 4:
			l = 16;
			return l;
		case 5:
			l = 64;
			return l;
		case 6:
			l = 128;
			return l;
		case 7:
			l = 256;
			return l;
		case 8:
			l = 512;
			return l;
		case 9:
			l = 1024;
			return l;
		case 10:
			l = 2048;
			return l;
		case 11:
			l = 4096;
			return l;
		case 13:
			l = 4;
			return l;
		case 14:
			l = 8192;
			return l;
		case 15:
			l = 16384;
			return l;
		default:
			l = 0;
		}

	return l;
	}

	@Override
	public int getFlagCount()
	{
	return 8;
	}

	@Override
	int getKind()
	{
	return 8;
	}


}
