/*
 * Builds a record of type 20 with no data when neither flag is set. Otherwise it builds type 27
 * with 6 bytes, where byte 0 gets 2 for extended and 1 for shortForm.
 */
package app.sheet;

class FlagsBlock extends BinaryRecordBase {
	FlagsBlock(ValueSpec spec) {
		boolean flagA = spec.extended;
		boolean flagB = spec.shortForm;
		this.type = !flagA && !flagB ? 20 : 27;
		if (flagA || flagB) {
			this.data = new byte[6];
		}

		if (flagA) {
			this.data[0] = 2;
		}

		if (flagB) {
			this.data[0] = (byte) (this.data[0] | 1);
		}

	}
}
