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
}
