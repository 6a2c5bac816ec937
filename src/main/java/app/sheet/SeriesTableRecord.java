/*
 * Serializes a StyleOptionList into a record made of a 20-byte header and one entry per option.
 * initRecord sizes the data array from computeSize before writeEntries fills it, so the two must
 * agree on each entry's length. Color options take 20 bytes, option 14 takes 5 bytes, option 15
 * takes 6 bytes, and gradient option 6 takes 52 bytes plus 22 per stop.
 */
package app.sheet;

class SeriesTableRecord extends RecordBase {
	
	SeriesTableRecord() {
		setType(2173 /* 0x087D */);
	}

	static int computeSize(StyleOptionList list) {
		int sz = 0;
		for (int i = 0; i < list.getCount(); i++)
			switch (list.getEntry(i).index) {
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
				sz += 20;
				break;
			case 6:
				// Example: a gradient with 3 stops adds 3 * 22 + 52 = 118 bytes.
				sz += (short)(((GradientInfo)list.getEntry(i).value).getStops().getCount() * 22 + 52);
				break;
			case 14:
				sz += 5;
				break;
			case 15:
				sz += 6;
				break;
			}
		return sz;
	}

	/**
	 * Each entry gets its option index at byte 0 and its length at byte 2, and the return value is
	 * the offset just past the last entry written.
	 */
	static int writeEntries(StyleOptionList list, byte[] target, int offset) {
		int index = offset;
		for (int i = 0; i < list.getCount(); i++) {
			OptionEntry data = list.getEntry(i);
			target[index] = (byte)data.index;
			switch (list.getEntry(i).index) {
			case 4:
			case 5:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13: {
				target[index + 2] = 20;
				ColorDefinition property = (ColorDefinition)data.value;
				// The color kind maps to a code: kinds 0 and 1 store 0, kind 2 stores 2 with
				// ordered RGB bytes, kind 3 stores 1 with the raw value, and kind 4 stores 3 plus
				// transparency scaled to 0–32767.
				switch (property.getType()) {
				case 0:
				case 1:
					target[index + 4] = 0;
					break;
				case 2:
					 {
					target[index + 4] = 2;
					int color = property.getRgbValue();
					// Example: 0x112233 is written as 0x11, 0x22, 0x33, followed by 0xFF.
					target[index + 8] = (byte)(color >> 16 & 255);
					target[index + 9] = (byte)(color >> 8 & 255);
					target[index + 10] = (byte)(color & 255);
					target[index + 11] = -1;
				} break;
				case 3:
					target[index + 4] = 1;
					System.arraycopy(ByteCodec.intToBytes(property.getRgbValue()), 0, target, index + 8, 4);
					break;
				case 4:
					target[index + 4] = 3;
					System.arraycopy(ByteCodec.shortToBytes((short)(int)(property.getTransparency() * 32767.0)), 0, target, index + 6, 2);
					System.arraycopy(ByteCodec.intToBytes(property.getRgbValue()), 0, target, index + 8, 4);
					break;
				}
				index += 20;
			} break;
			case 6:
				index = writeChartEntry(target, index, (GradientInfo)data.value);
				break;
			case 14:
				target[index + 2] = 5;
				target[index + 4] = ((Byte)data.value).byteValue();
				index += 5;
				break;
			case 15:
				target[index + 2] = 6;
				System.arraycopy(ByteCodec.shortToBytes(((Short)data.value).shortValue()), 0, target, index + 4, 2);
				index += 6;
				break;
			}
		}
		return index;
	}

	/**
	 * The header, kind, angle and rectangle take 4 + 12 + 32 = 48 bytes, and the stop count adds 4
	 * more, for 52 bytes before the stops, matching computeSize.
	 */
	private static int writeChartEntry(byte[] buffer, int offset, GradientInfo transform) {
		int pos = offset;
		buffer[pos] = 6;
		System.arraycopy(ByteCodec.intToBytes(52 + transform.getStops().getCount() * 22), 0, buffer, pos + 2, 2);
		pos += 4;
		if (transform.type != 2) {
			buffer[pos] = 0;
			System.arraycopy(ByteCodec.doubleToBytes(transform.getAngle()), 0, buffer, pos + 4, 8);
			pos += 12;
			// Without a fill rectangle the 32 edge bytes are left unwritten, but they are still
			// skipped below.
			if (transform.getFillRect() != null) {
				System.arraycopy(ByteCodec.doubleToBytes(transform.getFillRect().left / 100000.0D), 0, buffer, pos + 0, 8);
				System.arraycopy(ByteCodec.doubleToBytes(transform.getFillRect().right / 100000.0D), 0, buffer, pos + 8, 8);
				System.arraycopy(ByteCodec.doubleToBytes(transform.getFillRect().top / 100000.0D), 0, buffer, pos + 16, 8);
				System.arraycopy(ByteCodec.doubleToBytes(transform.getFillRect().bottom / 100000.0D), 0, buffer, pos + 24, 8);
			}
		} else {
			buffer[pos] = 1;
			pos += 12;
			System.arraycopy(ByteCodec.doubleToBytes(transform.getPathRect().left / 100000.0D), 0, buffer, pos + 0, 8);
			System.arraycopy(ByteCodec.doubleToBytes(transform.getPathRect().right / 100000.0D), 0, buffer, pos + 8, 8);
			System.arraycopy(ByteCodec.doubleToBytes(transform.getPathRect().top / 100000.0D), 0, buffer, pos + 16, 8);
			System.arraycopy(ByteCodec.doubleToBytes(transform.getPathRect().bottom / 100000.0D), 0, buffer, pos + 24, 8);
		}
		pos += 32;
		System.arraycopy(ByteCodec.intToBytes(transform.getStops().getCount()), 0, buffer, pos, 4);
		int p = pos + 4;
		for (int i = 0; i < transform.getStops().getCount(); i++) {
			GradientInfo.Stop pat = transform.getStops().get(i);
			int color = pat.color.getRgbValue();
			switch (pat.color.getType()) {
			case 0:
			case 1:
				buffer[p] = 0;
				break;
			case 2:
				buffer[p] = 2;
				// swap the red and blue bytes
				color = ((color & 16711680) >> 16) + ((color & 255) << 16) + ((color & 65280) >> 8) * 256;
				break;
			case 3:
				buffer[p] = 1;
				break;
			case 4:
				buffer[p] = 3;
				break;
			}
			System.arraycopy(ByteCodec.intToBytes(color), 0, buffer, p + 2, 4);
			// Positions are percentages stored as fractions, so a position of 25 becomes 0.25.
			System.arraycopy(ByteCodec.doubleToBytes(pat.getPosition() / 100.0D), 0, buffer, p + 6, 8);
			System.arraycopy(ByteCodec.doubleToBytes(pat.color.getTransparency()), 0, buffer, p + 14, 8);
			p += 22;
		}
		return p;
	}

	/**
	 * Bytes 0 and 1 repeat type 0x087D with the low byte first, and only the first two bytes from
	 * intToBytes are copied for sheetRef and the count.
	 */
	void initRecord(int sheetRef, StyleOptionList optionList) {
		setLength(20);
		setLength(getLength() + (short)computeSize(optionList));
		data = new byte[getLength()];
		data[0] = 125;
		data[1] = 8;
		System.arraycopy(ByteCodec.intToBytes(sheetRef), 0, data, 14, 2);
		System.arraycopy(ByteCodec.intToBytes(optionList.getCount()), 0, data, 18, 2);
		writeEntries(optionList, data, 20);
	}

}
