/*
 * Keeps one entry's width value (quality), a style index into the workbook's cell table and a byte
 * of flags, and converts them to and from raw record bytes and width units. The upper flag bits
 * are blocked 0x80, locked 0x40, disabled 0x20 and hidden 0x10, and the low four bits hold a mode.
 * Index values -1 and 15 both mean the entry has no style of its own, and they resolve to the
 * workbook's hidden-sheet style. A new state starts blocked with index -1, and readFrom, copyFrom
 * or setQuality then fill it in.
 */
package app.sheet;

import app.sheet.ByteCodec;

public class ChannelState
{
	private Sheet	context;
	double	quality;
	private int	rateIndex = -1;
	private byte	flags = -128;
	private short	level;


	ChannelState(int level, Sheet context, double quality,
		ChannelState ref)
	{
		this.level = (short)level;
		this.context = context;
		this.quality = quality;


		// Copies from ref only when ref's level is not above this one, so a ref at level 3 seeds a
		// state at level 3 or 5 but not one at level 2.
		if ((ref != null) && (ref.getLevel() <= level))
		{
			this.copyFrom(ref);
		}
	}

	ChannelState(int level, Sheet context, double quality)
	{
		this.level = (short)level;
		this.context = context;
		this.quality = quality;
	}

	public void initialize(boolean flag)
	{
		this.setDisabled(flag);
		this.setLocked(false);

		// An enabled state whose width is still zero takes the worksheet's default width.
		if ((!flag) && (this.quality == 0.0D))
		{
			this.quality = this.context.getWorksheet()
				.getColumnStore().getDefault();
		}
	}

	public void setQuality(double quality)
	{
		this.quality = quality;

		// Below Double.MIN_VALUE means zero or negative, so any such width disables the state.
		if (quality < Double.MIN_VALUE)
		{
			this.setDisabled(true);
		}
		else
		{
			this.setDisabled(false);
		}

		this.setLocked(false);
	}

	int computeRate()
	{
		int	width = ColumnWidthUtil
			.toWidthChars(this.quality, this.context.getWorkbook());

		// Double-width sheets store twice the character width, and setFromRaw halves it again
		// before rounding.
		if (this.context.isDoubleWidth())
		{
			width <<= 1;
		}

		return width;
	}

	int rateIfEnabled(boolean flag)
	{
		if (this.checkDisabled())
		{
			return 0;
		}

		return this.computeRate();
	}

	void setModeBits(byte bits)
	{	// keeps the upper flag bits and adds the mode bits
		this.flags = (byte)((byte)(this.flags & 0xF0) | bits);
	}

	void setLevel(int in_lv)
	{
		this.level = (short)in_lv;
	}

	void copyFrom(ChannelState ref)
	{
		this.quality = ref.quality;
		this.rateIndex = ref.rateIndex;
		this.flags = ref.flags;

		// A style index only holds within its own workbook, so across workbooks the source style
		// is looked up again in this one.
		if (ref.context.getWorkbook() !=
				this.context.getWorkbook())
		{
			WorkbookCellStyle	format = ref.getRateInfo();

			this.rateIndex = this.context.getWorkbook()
				.indexOfRecord(format);
		}
	}

	void readFrom(byte[] data)
	{
		int	raw = ByteCodec.readUnsigned(data, 4) & 65535;

		// Subtracts the workbook's max digit width and scales to hundredths; with a digit width of
		// 7, raw 2567 gives 2560 / 2.56 = 1000, so 10.0.
		this.quality = Math.floor((raw -
			ColumnWidthUtil.maxDigitWidth(this.context.getWorkbook())) /
			2.56D + 0.5D) / 100.0D;

		// Widths under 1 use the proportional formula instead: raw 200 with digit width 7 first
		// gives 0.75, then 200 * 100 / 263 + 0.5 truncates to 76, so 0.76.
		if (this.quality < 1.0D)
		{
			this.quality = (int)(raw * 100.0D / (ColumnWidthUtil
				.maxDigitWidth(this.context.getWorkbook()) +
				256) + 0.5D) / 100.0D;
		}

		int	index = ByteCodec.readUnsigned(data, 6) & 65535;

		this.rateIndex = index;

		// 65535 marks no style, and an index past the end of the cell table falls back to 15,
		// which hasIndex also treats as none.
		if (this.rateIndex == 65535)
		{
			this.rateIndex = -1;
		}
		else
		{
			if (this.rateIndex >= this.context.getWorkbook()
				.getCellTable().size())
			{
				this.rateIndex = 15;
			}
		}

		// These steps only replace the mode bits and set upper bits, so any upper bit set before
		// the call stays set; byte 8 with bit 2 clear means blocked.
		this.setModeBits((byte)(data[9] & 255 & 7));

		if (((data[8] & 255) & 1) != 0)
		{
			this.setDisabled(true);
		}

		if (((data[8] & 255) & 2) == 0)
		{
			this.setBlocked(true);
		}

		if (((data[8] & 255) & 4) != 0)
		{
			this.setLocked(true);
		}

		if (((data[9] & 255) & 0x10) != 0)
		{
			this.setHidden(true);
		}
	}

	byte getMode()
	{
		return (byte)(this.flags & 255 & 15);
	}

	void setFromRaw(int data)
	{
		if (this.context.isDoubleWidth())
		{
			data >>= 1;
		}

		this.setQuality(ColumnWidthUtil
			.roundToUnits(data, this.context.getWorkbook()));
	}

	void setDisabled(boolean flag)
	{
		if (flag)
		{
			this.flags |= 0x20;
		}
		else
		{
			this.flags &= 0xDF;
		}
	}

	boolean isSameAs(ChannelState ref)
	{
		return (this.rateIndex == ref.rateIndex) &&
			(this.flags == ref.flags) && (Math
			.abs(this.quality - ref.quality) <= Double.MIN_VALUE);
	}

	int getIndex()
	{
		return this.rateIndex;
	}

	void setIndex(int index)
	{
		this.rateIndex = index;
	}

	void setHidden(boolean flag)
	{
		if (flag)
		{
			this.flags |= 0x10;
		}
		else
		{
			this.flags &= 0xEF;
		}
	}

	boolean matches(ChannelState ref)
	{
		if (ref == null)
		{
			// With no ref, a state matches only when it has no style of its own.
			return (this.rateIndex == -1) || (this.rateIndex == 15);
		}

		return this.getRateInfo().equals(ref.getRateInfo());
	}

	void setLocked(boolean flag)
	{
		if (flag)
		{
			this.flags |= 0x40;
		}
		else
		{
			this.flags &= 0xBF;
		}
	}

	boolean checkDisabled()
	{
		return ((this.flags & 255) & 0x20) != 0;
	}

	void setBlocked(boolean flag)
	{
		if (flag)
		{
			this.flags |= 0x80;
		}
		else
		{
			this.flags &= 0x7F;
		}
	}

	boolean hasIndex()
	{
		return (this.rateIndex != -1) && (this.rateIndex != 15);
	}

	WorkbookCellStyle getRateInfo()
	{
		if ((this.rateIndex == -1) || (this.rateIndex == 15))
		{
			return this.context.getWorkbook().getHiddenSheet();
		}

		return this.context.getWorkbook()
			.getCellTable().getStyle(this.rateIndex);
	}

	boolean isHidden()
	{
		return ((this.flags & 255) & 0x10) != 0;
	}

	public int getLevel()
	{
		return this.level;
	}

	public double getQuality()
	{
		return this.quality;
	}

	boolean isLocked()
	{
		return ((this.flags & 255) & 0x40) != 0;
	}

	boolean isBlocked()
	{
		return ((this.flags & 255) & 0x80) != 0;
	}

	public boolean isDisabled()
	{
		return this.checkDisabled();
	}

	boolean isNonDefault()
	{
		// Flags of exactly 128 are the starting value: blocked, with no other bit set.
		return this.hasIndex() || (this.flags &
			255) != 128 ||
			this.quality != this.context.getWorksheet()
			.getColumnStore().getDefault();
	}
}
