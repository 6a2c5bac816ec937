package app.sheet;

/**
 * The HEADERFOOTER record (2204) after SETUP: the future-record header, the id of the custom view
 * it belongs to (zeros for the sheet itself), the flags (headers scale with the document and align
 * with the margins) and no separate first-page or even-page texts.
 */
class PageFieldWriter extends RecordBase {
	PageFieldWriter() {
		setRecordType(2204);
	}

	void writeFields(PageSetup setup, byte[] viewId) {
		this.data = new byte[38];
		setLength(38);
		this.data[0] = (byte) 0x9C;
		this.data[1] = 8;
		if (viewId != null) {
			System.arraycopy(viewId, 0, this.data, 12, Math.min(16, viewId.length));
		}
		this.data[28] = 0x0C;
	}
}
