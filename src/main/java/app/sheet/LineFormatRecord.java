/*
 * Builds a 12-byte record with id 4103 from a Track: colour bytes, a palette index, an alignment
 * byte, a parent index and a flag byte. The palette given at construction turns colours into
 * indexes, either exactly or by the nearest entry. Each apply method overwrites fields of data in
 * place, so the last call decides the bytes, and track keeps the last Track passed in.
 */
package app.sheet;

import app.util.ValueUtils;

class LineFormatRecord extends RecordBase {
	private Track track;
	private Palette palette;

	LineFormatRecord(Palette palette) {
		this.palette = palette;
		setRecordId(4103);
		setSize(12);
		// Bytes 6 and 7 start as 0xff 0xff, the same value written when a track has parent index
		// -1. Byte 8 holds flags 0x09 and byte 10 holds index 77.
		data = new byte[12];
		data[6 + 0] = (byte) 0xff;
		data[7 + 0] = (byte) 0xff;
		data[8 + 0] = (byte) 0x09;
		data[10] = (byte) 77;
	}

	/**
	 * This resets alignment, flags and index only. Bytes 0 to 2 and 6 to 7 keep what an earlier
	 * apply wrote.
	 */
	void resetDefaults() {
		data[4] = 0x05;
		data[8 + 0] = (byte) 0x08;
		data[10] = (byte) 77;
	}

	void applyFormat(Track t, int i) {
		track = t;
		// Tracks that are not cell styles get fixed values and skip the colour, parent and lock
		// handling, so i is ignored for them.
		if (!track.isCellStyle()) {
			data[4] = 0x05;
			data[6 + 0] = (byte) 0xff;
			data[7 + 0] = (byte) 0xff;
			data[8 + 0] = (byte) 0x08;
			data[10] = (byte) 77;
		} else {
			if (!ValueUtils.isEmptyOrNull(track.getColor())) {
				ArgbColor c = track.getColor();
				int colorIndex = palette.indexOf(c);
				if (colorIndex != -1) {
					data[0] = ValueUtils.getByteValue(track.getColor());
					data[1] = ValueUtils.getFlagByte(track.getColor());
					data[2] = ValueUtils.getTagByte(track.getColor());
					data[10] = (byte) colorIndex;
					data[8 + 0] = (byte) 0x00;
				} else {
					c = track.getColor();
					// no exact palette entry: use the closest one
					colorIndex = palette.nearestIndex(ValueUtils.getByteValue(c) & 0xff,
							ValueUtils.getFlagByte(c) & 0xff,
							ValueUtils.getTagByte(c) & 0xff);
					// Bytes 0 to 2 keep the track's own colour, while byte 10 points at the
					// nearest palette entry.
					data[0] = ValueUtils.getByteValue(track.getColor());
					data[1] = ValueUtils.getFlagByte(track.getColor());
					data[2] = ValueUtils.getTagByte(track.getColor());
					data[10] = (byte) colorIndex;
					data[8 + 0] = (byte) 0x00;
				}
			} else if (track.isLocked()) {
				data[0] = (byte) 0;
				data[1] = (byte) 0;
				data[2] = (byte) 0;
				data[10] = (byte) 77;
				data[8 + 0] = (byte) 0x09;
			} else {
				// With no colour and no lock, the index cycles from i: i=30 gives (30+32)%56=6,
				// and i=0 gives 32.
				i = (i + 32) % 56;
				data[10] = (byte) i;
				data[8 + 0] = (byte) 0x00;
			}
			data[4] = (byte) track.getAlignment();
			if (track.getParentIndex() == -1) {
				data[6 + 0] = (byte) 0xff;
				data[7 + 0] = (byte) 0xff;
			} else {
				data[6 + 0] = (byte) track.getParentIndex();
				data[7 + 0] = (byte) 0x00;
			}
			// Bit 0 of byte 8 follows the lock state, and the other flag bits set above are kept.
			if (track.isLocked()) {
				data[8 + 0] |= (byte) 0x01;
			} else {
				data[8 + 0] &= (byte) 0xfe;
			}
		}
	}

	/**
	 * Unlike applyFormat, colour is handled even for tracks that are not cell styles. When b is
	 * set, byte 8 becomes 0x04 whenever alignment is non-zero, and a non-cell-style track always
	 * has alignment 5. The lock bit is applied last.
	 */
	void applyFormatWithFlag(Track t, boolean b) {
		track = t;
		if (!ValueUtils.isEmptyOrNull(t.getColor())) {
			ArgbColor c = track.getColor();
			int idx = palette.indexOf(c);
			if (idx != -1) {
				data[0] = ValueUtils.getByteValue(track.getColor());
				data[1] = ValueUtils.getFlagByte(track.getColor());
				data[2] = ValueUtils.getTagByte(track.getColor());
				data[10] = (byte) idx;
				// Only the low three flag bits are kept, and b may then replace the whole byte
				// with 0x04.
				data[8 + 0] &= (byte) 0x07;
				if (b) {
					data[8 + 0] = (byte) 0x04;
				}
			} else {
				// no exact palette entry: use the closest one
				idx = palette.nearestIndex(ValueUtils.getByteValue(c) & 0xff,
						ValueUtils.getFlagByte(c) & 0xff,
						ValueUtils.getTagByte(c) & 0xff);
				// If even the nearest lookup gives -1, the colour bytes and index keep their
				// earlier values.
				if (idx != -1) {
					data[0] = ValueUtils.getByteValue(track.getColor());
					data[1] = ValueUtils.getFlagByte(track.getColor());
					data[2] = ValueUtils.getTagByte(track.getColor());
					data[10] = (byte) idx;
					data[8 + 0] &= (byte) 0x07;
					if (b) {
						data[8 + 0] = (byte) 0x04;
					}
				}
			}
		} else {
			data[0] = (byte) 0;
			data[1] = (byte) 0;
			data[2] = (byte) 0;
			data[10] = (byte) 77;
			data[8 + 0] = (byte) 0x09;
		}
		data[4] = (byte) track.getAlignment();
		if (!track.isCellStyle()) {
			data[4] = 0x05;
			if (b) {
				data[8 + 0] = (byte) 0x04;
			}
		}
		if (data[4] != 0x00 && b) {
			data[8 + 0] = (byte) 0x04;
		}
		if (track.getParentIndex() == -1) {
			data[6 + 0] = (byte) 0xff;
			data[7 + 0] = (byte) 0xff;
		} else {
			data[6 + 0] = (byte) track.getParentIndex();
			data[7 + 0] = (byte) 0x00;
		}
		if (track.isLocked()) {
			data[8 + 0] |= (byte) 0x01;
		} else {
			data[8 + 0] &= (byte) 0xfe;
		}
	}
}
