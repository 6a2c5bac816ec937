package app.sheet;

/** The SETUP record (161) of a page setup: the body PageSetup.serialize gives. */
class PrintSettingsRecord extends RecordBase {
	PrintSettingsRecord() {
		setRecordType(161);
	}

	@Override
	void setData(byte[] data) {
		this.data = data;
		setLength(data.length);
	}
}
