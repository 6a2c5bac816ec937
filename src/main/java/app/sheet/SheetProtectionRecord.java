package app.sheet;

/**
 * The binary sheet-protection record (type 535): the password hash in 2 bytes, then the content
 * flag (1 when the content is locked) and the sixteen flags of the kinds of change, 4 bytes each,
 * in the order the binary reader takes them.
 */
class SheetProtectionRecord extends BinaryRecordBase {

	SheetProtectionRecord(SheetProtection protection) {
		super(535);
		this.data = new byte[66];
		this.data[0] = (byte) protection.getPasswordHash();
		this.data[1] = (byte) (protection.getPasswordHash() >> 8);
		boolean[] flags = { !protection.isContentEditable(), protection.getEditObjects(), protection.getEditScenarios(),
				protection.getFormatCells(), protection.getFormatColumns(), protection.getFormatRows(),
				protection.getInsertColumns(), protection.getInsertRows(), protection.getInsertHyperlinks(),
				protection.getDeleteColumns(), protection.getDeleteRows(), protection.getSelectLockedCells(),
				protection.getSort(), protection.getAutoFilter(), protection.getPivotTables(),
				protection.getSelectUnlockedCells() };
		for (int i = 0; i < flags.length; i++) {
			this.data[2 + 4 * i] = (byte) (flags[i] ? 1 : 0);
		}
	}
}
