/*
 * Holds an author name plus a cell position and display flags. The position moves to and from a
 * text cell reference through CellRefParser, and only row and column are read or written.
 */
package app.sheet;

class AuthorInfo extends BaseNode
{
	private String author;
	int row, column;
	int startRow, endRow;
	boolean visible;
	boolean hidden;
	boolean expanded;
	int     level;
	int     version;
	boolean frozen;
	byte[]  extraData;

	@Override
	public int getKind()
	{
		return 5;
	}

	void setAuthor(String value)
	{
		this.author = value;
	}

	String getAuthor()
	{
		// A null author reads back as the text "Author", so callers never get null here.
		return author == null ? "Author" : author;
	}

	void parseDimensions(String str)
	{
		// One-element arrays serve as out parameters that CellRefParser.parse fills in.
		int[] row = { 0 };
		int[] col = { 0 };
		CellRefParser.parse(str, row, col);
		this.row = row[0];
		this.column = col[0];
	}

	String formatDimensions()
	{
		return CellRefParser.formatPair(row, column);
	}
}
