package app.sheet;

/**
 * The text of a comment (record 637): a flags byte (0, plain text), then the text as a
 * length-prefixed UTF-16 string, as RecordReader reads it.
 */
class AttachmentWriter extends BinaryRecordBase {

	AttachmentWriter() {
		super(637);
	}

	void init(CellState comment) throws Exception {
		String text = comment.getCommentText();
		this.data = new byte[1 + 4 + text.length() * 2];
		ByteUtil.writeString(this.data, 1, text);
	}
}
