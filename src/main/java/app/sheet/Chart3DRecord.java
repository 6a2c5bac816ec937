/*
 * Builds a fixed 14-byte record, id 4154, that holds six 2-byte fields at offsets 0 to 10 and an
 * option byte at offset 12. The constructor writes default values, and fillFrom then overwrites
 * every field from a chart, so fillFrom should run after construction. Each setter copies the
 * first two encoded bytes into its slot.
 */
package app.sheet;

import app.sheet.ByteCodec;

class Chart3DRecord extends RecordBase {
	/**
	 * Defaults go into the first byte of each 2-byte field: 20, 15, 30, 100, 100 and -106. Bytes
	 * 12 and 13 start as 0.
	 */
	Chart3DRecord() {
		setRecordId(4154);
		super.setLength(14);
		this.data = new byte[14];
		this.data[0] = 20;
		this.data[2] = 15;
		this.data[4] = 30;
		this.data[6] = 100;
		this.data[8] = 100;
		this.data[10] = -106;
	}

	void setRotation(int value) {
		// Only the first 2 bytes of the encoded int are copied, as in setDepthPercent and setLength.
		System.arraycopy(ByteCodec.encodeInt(value),
				0, this.data, 0, 2);
	}

	void fillFrom(Chart chart) {
		byte options = 0;

		setRotation(chart.getRotationAngle());
		setElevation(chart.getElevation());
		// The perspective is stored doubled, so 15 is written as 30.
		setPerspective(chart.getPerspective() * 2);
		setHeightPercent(chart.getHeightPercent());
		setDepthPercent(chart.getScale());
		setLength(chart.getGapWidth());

		// 0x14 is 0x10 plus 0x04. Both branches set 0x10, so only bit 0x04 depends on auto
		// scaling.
		if (chart.isAutoScaling()) {
			options = (byte) (options | 0x14);
		} else {
			options = (byte) (options | 0x10);
		}

		if (!chart.isRightAngleAxes()) {
			options = (byte) (options | 0x1);
		}

		int subtype = chart.getChartSubtype();

		// Bit 0x2 is set only for these eight subtype codes.
		if ((subtype == 9) || (subtype == 18) || (subtype == 21) || (subtype == 24)
				|| (subtype == 28) || (subtype == 31) || (subtype == 50) || (subtype == 53)) {
			options = (byte) (options | 0x2);
		}

		if (chart.isSeriesLinesShown()) {
			options = (byte) (options | 0x20);
		}

		this.data[12] = options;
	}

	/**
	 * Values outside the short range wrap when cast, so 40000 becomes -25536.
	 */
	void setElevation(int value) {
		System.arraycopy(ByteCodec.encodeShort((short) value),
				0, this.data, 2, 2);
	}

	void setPerspective(int value) {
		System.arraycopy(ByteCodec.encodeShort((short) value),
				0, this.data, 4, 2);
	}

	void setHeightPercent(int value) {
		System.arraycopy(ByteCodec.encodeShort((short) value),
				0, this.data, 6, 2);
	}

	void setDepthPercent(int value) {
		System.arraycopy(ByteCodec.encodeInt(value),
				0, this.data, 8, 2);
	}

	void setLength(int value) {
		System.arraycopy(ByteCodec.encodeInt(value),
				0, this.data, 10, 2);
	}
}
