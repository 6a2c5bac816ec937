package app.sheet;

import java.io.ByteArrayOutputStream;

/**
 * The chart's fill frame record (4198), after the area format: the fill as a drawing property
 * table (0xF00B) and an empty second table (0xF122). It holds the fill type (0 solid, 1 pattern,
 * 3 picture, 5 centre shade, 7 linear shade), the fore and back colours and opacities, the shade
 * angle and colour stops, and whether the area is filled. A picture's bytes follow in the picture
 * record the writers put after it.
 */
class TimeSignature extends RecordBase {

	TimeSignature() {
		setRecordId(4198);
		setData(new byte[0]);
	}

	void setRecord(BaseRecord fill) {
		ByteArrayOutputStream fixed = new ByteArrayOutputStream();
		ByteArrayOutputStream complex = new ByteArrayOutputStream();
		int count = 0;
		int type = fill == null ? 0 : fill.getFillType();
		Workbook workbook = fill == null ? null : fill.holder.workbook;
		switch (type) {
		case 2: {
			ShapeColorState solid = fill.getSolidFill();
			count += put(fixed, 0x180, 0);
			count += put(fixed, 0x181, colorRef(solid.getColor()));
			count += put(fixed, 0x182, fixedPoint(solid.getFillCount() / 100.0));
			break;
		}
		case 5: {
			ValueState pattern = fill.getValueState();
			count += put(fixed, 0x180, 1);
			count += put(fixed, 0x181, colorRef(pattern.getPrimaryValue()));
			count += put(fixed, 0x183, colorRef(pattern.getSecondaryValue()));
			break;
		}
		case 3: {
			GradientInfo gradient = fill.getGradient();
			GradientInfo.StopList stops = gradient.getStops();
			count += put(fixed, 0x180, gradient.getFrameType() == 0 ? 7 : 5);
			count += put(fixed, 0x18B, fixedPoint(gradient.getAngle()));
			if (stops.getCount() > 0) {
				GradientInfo.Stop first = stops.get(0);
				GradientInfo.Stop last = stops.get(stops.getCount() - 1);
				count += put(fixed, 0x181, stopColor(first, workbook));
				count += put(fixed, 0x182, fixedPoint(first.getAlpha() / 100.0));
				count += put(fixed, 0x183, stopColor(last, workbook));
				count += put(fixed, 0x184, fixedPoint(last.getAlpha() / 100.0));
				// the stops as an array of colour and position (a 0-100 percentage, as 16.16 of 1) pairs
				int size = 6 + 8 * stops.getCount();
				count += put(fixed, 0x197 | 0x8000, size);
				writeShort(complex, stops.getCount());
				writeShort(complex, stops.getCount());
				writeShort(complex, 8);
				for (int i = 0; i < stops.getCount(); i++) {
					writeInt(complex, stopColor(stops.get(i), workbook));
					writeInt(complex, fixedPoint(stops.get(i).getPosition() / 100.0));
				}
			}
			break;
		}
		case 4:
			count += put(fixed, 0x180, 3);
			break;
		default:
			break;
		}
		// fFilled (bit 4) with its use bit (bit 20): no fill clears it
		count += put(fixed, 0x1BF, type == 1 ? 0x100000 : 0x100010);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeShort(out, count << 4 | 3);
		writeShort(out, 0xF00B);
		writeInt(out, fixed.size() + complex.size());
		out.write(fixed.toByteArray(), 0, fixed.size());
		out.write(complex.toByteArray(), 0, complex.size());
		writeShort(out, 3);
		writeShort(out, 0xF122);
		writeInt(out, 0);
		setData(out.toByteArray());
	}

	/** The fill of a wrapped chart format (FutureRecordWrapper). */
	void setFill(BaseRecord fill) {
		setRecord(fill);
	}

	void setFormat(BaseRecord fill) {
		setRecord(fill);
	}

	void copyFrom(FillFormat format) {
		setRecord(format.getFormat());
	}

	@Override
	void setData(byte[] data) {
		super.setData(data);
		setLength(data.length);
	}

	private static int put(ByteArrayOutputStream out, int id, int value) {
		writeShort(out, id);
		writeInt(out, value);
		return 1;
	}

	/** A colour as the property table holds it: red, green, blue and a zero flag byte. */
	private static int colorRef(ArgbColor color) {
		if (color == null) {
			return 0;
		}
		return (color.getRed() & 0xff) | (color.getGreen() & 0xff) << 8 | (color.getBlue() & 0xff) << 16;
	}

	private static int stopColor(GradientInfo.Stop stop, Workbook workbook) {
		int rgb = stop.color.getType() == 0 ? 0 : stop.color.rgbOf(workbook);
		return (rgb >> 16 & 0xff) | (rgb & 0xff00) | (rgb & 0xff) << 16;
	}

	/** A 16.16 fixed-point value. */
	private static int fixedPoint(double value) {
		return (int) Math.round(value * 65536);
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value);
		out.write(value >> 8);
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		writeShort(out, value);
		writeShort(out, value >> 16);
	}
}
