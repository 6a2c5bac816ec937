package docx.render;

/**
 * Pairs a prefixed resource with the index given at construction.
 */
public class IndexedResource extends Message
{
	private int index = -1;

	public IndexedResource(RenderContext context, String prefix, int index)
	{
		super(context, prefix);
		this.index = index;
	}

	public int getIndex()
	{
		return this.index;
	}

	private int objectNumber;

	/** The name in a resource dictionary: the prefix and the index, as "Im1". */
	public String getName()
	{
		return this.prefix + this.index;
	}

	public void setObjectNumber(int number)
	{
		this.objectNumber = number;
	}

	/** The indirect reference to the resource's object, as "5 0 R". */
	public String getReference()
	{
		return this.objectNumber + " 0 R";
	}
}
