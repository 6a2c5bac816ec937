/*
 * Encodes a rule into a record of type 64. The record starts with a 4-byte flag word built from
 * operator, priority, prompt, dropdown, rank, stop, blank and type, followed by the ranges, four
 * strings and two formula blobs.
 */
package app.sheet;

import app.sheet.ByteCodec;

class IndexHeaderBlock extends BinaryRecordBase {
	IndexHeaderBlock() {
		this.type = 64;
	}

	void fill(ConditionalRule rule) throws Exception {
		// The size is 4 flag bytes, plus 16 per range, plus 4, plus 16, plus two bytes per
		// character of each non-null string, plus each formula's byte length or 8 when it is
		// missing. For example, one range with no strings and no formulas gives 4+16+4+16+8+8 =
		// 56.
		int size = 4 + rule.ranges.size() * 16 + 4 + 16;
		if (rule.getPrefix() != null) {
			size += rule.getPrefix().length() * 2;
		}

		if (rule.getLabel() != null) {
			size += rule.getLabel().length() * 2;
		}

		if (rule.getSecondText() != null) {
			size += rule.getSecondText().length() * 2;
		}

		if (rule.getFirstText() != null) {
			size += rule.getFirstText().length() * 2;
		}

		if (rule.formula1Bytes != null) {
			size += rule.formula1Bytes.length;
		} else {
			size += 8;
		}

		if (rule.formula2Bytes != null) {
			size += rule.formula2Bytes.length;
		} else {
			size += 8;
		}

		this.data = new byte[size];
		long flags = 0L;
		// Operators 1 to 7 go into the low three bits as they are; any other operator leaves those
		// bits zero.
		switch (rule.getOperator()) {
		case 1:
			flags |= 1L;
			break;
		case 2:
			flags |= 2L;
			break;
		case 3:
			flags |= 3L;
			break;
		case 4:
			flags |= 4L;
			break;
		case 5:
			flags |= 5L;
			break;
		case 6:
			flags |= 6L;
			break;
		case 7:
			flags |= 7L;
		}

		// Priority 0 sets bit 32 and priority 2 sets bit 16. Any other priority adds nothing.
		switch (rule.getPriority()) {
		case 0:
			flags |= 32L;
			break;
		case 1:
		default:
			break;
		case 2:
			flags |= 16L;
		}

		if (rule.isShowPrompt()) {
			flags |= 256L;
		}

		// The bit is set when the in-cell dropdown is off, not when it is on.
		if (!rule.isInCellDropdown()) {
			flags |= 512L;
		}

		long value;
		switch (rule.getRank()) {
		case 0:
			value = 0L;
			break;
		case 1:
			value = 1L;
			break;
		case 2:
			value = 2L;
			break;
		default:
			value = 0L;
		}

		// Ranks 0 to 2 are placed from bit 10 up, and any other rank counts as 0. For example,
		// rank 2 adds 2<<10 = 2048.
		flags |= (value & 4294967295L) << 10 & 4294967295L;
		if (rule.isStopIfTrue()) {
			flags |= 262144L;
		}

		if (rule.isAllowBlank()) {
			flags |= 524288L;
		}

		value = 0L;
		// The rule type is mapped to a code that is placed from bit 20. For example, type 1
		// becomes 2, which adds 2<<20 = 2097152. Type 6 and unknown types give 0.
		switch (rule.getType()) {
		case 1:
			value = 2L;
			break;
		case 2:
			value = 4L;
			break;
		case 3:
			value = 6L;
			break;
		case 4:
			value = 5L;
			break;
		case 5:
			value = 7L;
			break;
		case 6:
		default:
			value = 0L;
			break;
		case 7:
			value = 1L;
			break;
		case 8:
			value = 3L;
		}

		flags |= value << 20 & 4294967295L;
		// Only the first 4 bytes that longToBytes returns for the long are copied into the record.
		System.arraycopy(ByteCodec.longToBytes(flags), 0, this.data, 0, 4);
		ByteUtil.writeRanges(rule.ranges, this.data, 4);
		// The offset skips the 4 bytes after the ranges, which stay zero.
		int offset = 4 + rule.ranges.size() * 16 + 4;
		offset = ByteUtil.writeString(this.data, offset, rule.getPrefix());
		offset = ByteUtil.writeString(this.data, offset, rule.getLabel());
		offset = ByteUtil.writeString(this.data, offset, rule.getSecondText());
		offset = ByteUtil.writeString(this.data, offset, rule.getFirstText());
		if (rule.formula1Bytes != null) {
			System.arraycopy(rule.formula1Bytes, 0, this.data, offset, rule.formula1Bytes.length);
			offset += rule.formula1Bytes.length;
		} else {
			// A missing first formula still takes 8 zero bytes, so the second formula lands where
			// the size count above expects it.
			offset += 8;
		}

		if (rule.formula2Bytes != null) {
			System.arraycopy(rule.formula2Bytes, 0, this.data, offset, rule.formula2Bytes.length);
		}

	}
}
