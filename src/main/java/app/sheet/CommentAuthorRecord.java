package app.sheet;

/** One author of a sheet's comments (record 632): the name as a length-prefixed UTF-16 string. */
class CommentAuthorRecord extends BinaryRecordBase {

	CommentAuthorRecord(String author) throws Exception {
		this.type = 632;
		this.data = new byte[4 + author.length() * 2];
		ByteUtil.writeString(this.data, 0, author);
	}
}
