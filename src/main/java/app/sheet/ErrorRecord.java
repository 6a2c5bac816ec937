/*
 * Builds a binary error record from a spec's error text: a 7-byte record of type 0x1e when
 * extended or shortForm is set, else a 1-byte record of type 0x17.
 */
package app.sheet;

class ErrorRecord extends BinaryRecordBase {
	/**
	 * Creates an ErrorRecord record.
	 * 
	 * @param spec The spec
	 */
	ErrorRecord(ValueSpec spec) {
		boolean useArrayFormula = spec.extended || spec.shortForm;
		if (useArrayFormula) {
			this.type = 0x1e;
		} else {
			this.type = 0x17;
		}
		this.data = new byte[(short) (useArrayFormula ? 7 : 1)];
		// Unrecognised text leaves the code byte at 0, the same as #NULL!.
		if ("#NULL!".equals(spec.errorText)) {
			this.data[0] = 0;
		} else if ("#DIV/0!".equals(spec.errorText)) {
			this.data[0] = 7;
		} else if ("#VALUE!".equals(spec.errorText)) {
			this.data[0] = 15;
		} else if ("#REF!".equals(spec.errorText)) {
			this.data[0] = 23;
		} else if ("#NAME?".equals(spec.errorText)) {
			this.data[0] = 29;
		} else if ("#NUM!".equals(spec.errorText)) {
			this.data[0] = 36;
		} else if ("#N/A".equals(spec.errorText)) {
			this.data[0] = 42;
		}
		// Byte 1 exists only in the 7-byte form, which these flags select; both set gives 3.
		if (spec.extended) {
			this.data[1] = 2;
		}
		if (spec.shortForm) {
			this.data[1] = (byte) (this.data[1] | 1);
		}
	}
}
