/*
 * Holds render settings: a FormatSpec book, a CharScanner, a limit that starts at 2000, and
 * enabled and dirty flags that start true and false and have no setters.
 */
package app.sheet;

import app.sheet.Culture;

class RenderOptions
{
    private FormatSpec book;
    private CharScanner options;
    private int limit;
    private boolean enabled;
    private boolean dirty;

	public RenderOptions()
	{
		this.limit = 2000;
		this.enabled = true;
		this.dirty = false;
	}

	FormatSpec getBook()
	{
		return this.book;
	}

	void setBook(FormatSpec value)
	{
		this.book = value;
	}

	public void setOptions(CharScanner value)
	{
		this.options = value;
	}

	public CharScanner getOptions()
	{
		return this.options;
	}

	/**
	 * Builds a new Culture from the book's locale on every call, so setBook must come first.
	 */
	public Culture getStyles()
	{
		return new Culture(this.book.getLocale());
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public boolean isDirty()
	{
		return this.dirty;
	}
}
