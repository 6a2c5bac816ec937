/*
 * Value object holding a name, a label, an optional hint, a settable index and a style.
 */
package app.sheet;

class FunctionEntry
{
	private String name;

	private String label;

	private String hint;

	private EncryptionData	style = null;

	private int index;

	EncryptionData getStyle()
	{
		return style;
	}

	String getName()
	{
		return name;
	}

	String getLabel()
	{
		return label;
	}

	String getHint()
	{
		return hint;
	}

	void setIndex(int i)
	{
		index = i;
	}

	int getIndex()
	{
		return index;
	}

	void setStyle(EncryptionData wa)
	{
		style = wa;
	}

	/**
	 * Delegates to the full constructor with a null hint and an index of -1.
	 */
	FunctionEntry(String s1, String s2)
	{
		this(s1, s2, null, -1);
	}

	FunctionEntry(String s1, String s2, String hint, int index)
	{
		name  = s1;
		label = s2;
		this.hint  = hint;
		this.index = index;
	}
}
