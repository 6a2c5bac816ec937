/*
 * Fills a 42-byte record with five 8-byte doubles at offsets 0, 8, 16, 24 and 32, then a flag byte
 * at 40 whose low five bits start set. writeValues copies each non-automatic axis value from a
 * Painter and clears that value's flag bit. On a log scale it stores base-10 logarithms instead,
 * and it rounds the bounds outward with floorAbs and ceilAbs.
 */
package app.sheet;

class LogAxisRecord extends RecordBase {
	
	LogAxisRecord() {
		setType(4127);
		setLength(42);
		data = new byte[42];
		data[40] = 31;
		data[41] = 1;
	}

	/**
	 * Acts as a ceiling for both signs: 2.3 gives 3.0, 2.0 stays 2.0, and -2.7 gives -2.0.
	 */
	private static double ceilAbs(double num1) {
		
		boolean bool1;
		
		if (num1 < 0.0D)
			bool1 = false;
		else
			bool1 = true;
		
		double num2 = Math.abs(num1);
		
		if (bool1) {
			double num3 = (int) Math.floor(num2);
			if (num3 != num2)
				num3++;
			return num3;
		}

		return -(int) Math.floor(num2);
	
	}

	/**
	 * Acts as a floor for both signs: 2.7 gives 2.0, and -2.3 gives -3.0.
	 */
	private static double floorAbs(double num1) {
		
		boolean bool1;

		if (num1 < 0.0D)
			bool1 = false;
		else
			bool1 = true;

		double num2 = Math.abs(num1);
		
		if (bool1) {
			return (int) Math.floor(num2);
		}

		double num3 = (int) Math.floor(num2);
		if (num3 != num2)
			num3++;

		return -num3;
	
	}

	void writeValues(Painter painter1) throws Exception	{
		try {
			if (!painter1.isMinimumAuto()) {
				
				double val = painter1.getMinimum() instanceof Double 
					? (Double)painter1.getMinimum() 
					: ((DateValue)painter1.getMinimum()).toDouble();
				
				if (painter1.isLogScale()) {
					// This exception is caught below and rethrown, wrapped with the log-chart
					// message, like any other failure in this method.
					if (val <= 0.0D)
						throw new ArithmeticException();
					// Example: a minimum of 0.05 has a log10 near -1.30, which is floored to -2.
					val = LogAxisRecord.floorAbs(Math.log10(val));
				}
				
				System.arraycopy(ByteCodec.doubleToBytes(val), 0, data, 0, 8);
				data[40] = (byte)(data[40] & 254);

			}

			if (!painter1.isMaximumAuto()) {
				
				double val = painter1.getMaximum() instanceof Double
					? (Double)painter1.getMaximum()
					: ((DateValue)painter1.getMaximum()).toDouble();
				
				if (painter1.isLogScale()) {
					if (val <= 0.0D)
						throw new ArithmeticException();
					// Example: a maximum of 250 has a log10 near 2.40, which is rounded up to 3.
					val = LogAxisRecord.ceilAbs(Math.log10(val));
				}

				System.arraycopy(ByteCodec.doubleToBytes(val), 0, data, 8, 8);
				data[40] = (byte)(data[40] & 253);

			}

			if (!painter1.isMajorUnitAuto()) {
				
				double num = painter1.getMajorUnit();
				if (painter1.isLogScale()) {
					num = Math.log10(num);
				}
				
				System.arraycopy(ByteCodec.doubleToBytes(num), 0, data, 16, 8);
				data[40] = (byte)(data[40] & 251);

			}

			if (!painter1.isMinorUnitAuto()) {
				
				double num = painter1.getMinorUnit();
				if (painter1.isLogScale()) {
					num = Math.log10(num);
				}
				
				System.arraycopy(ByteCodec.doubleToBytes(num), 0, data, 24, 8);
				data[40] = (byte)(data[40] & 247);

			}

			// Mode 2 stores an explicit crossing value and clears bit 4, mode 1 sets bit 7, and
			// any other mode leaves the flags alone.
			if (painter1.getCrosses() == 2) {
				
				double num = painter1.getCrossesValue();
				if (painter1.isLogScale())
					num = Math.log10(num);
				
				System.arraycopy(ByteCodec.doubleToBytes(num), 0, data, 32, 8);
				data[40] = (byte)(data[40] & 239);

			} else if (painter1.getCrosses() == 1) {
				
				data[40] = (byte)(data[40] | 0x80);

			}

			if (painter1.isLogScale()) {
				data[40] = (byte)(data[40] | 0x20);
			}
			if (painter1.isReversed()) {
				data[40] = (byte)(data[40] | 0x40);
			}
			return;

		} catch (Exception exception1) {
			
			throw new Exception("Negative or zero values cannot be plotted correctly on log charts.", exception1);

		}

	}

}
