/*
 * Holds text fragments. createFragment builds a TextFragmentNode, appends it through
 * BlobBuffer.add and returns it, and the lookups return null for indices at or past the end.
 */
package app.sheet;
import geom2.PlotStyle;

class TextFragmentList extends ListBase implements ItemProvider
{
	@Override
	public TextFragment fragmentAt(int index)
	{
		// Only indices at or past the size give null. A negative index is passed straight to
		// items.get.
		if(index >= this.items.size())
			return null;
		return (TextFragment)items.get(index);
	}

	@Override
	public TextFragment createFragment(String text, PlotStyle style,
			ArgbColor color, TextOptions options, int multilineWidth)
	{
		TextFragmentNode tfn = new TextFragmentNode(text, style, color, options, multilineWidth);
		BlobBuffer.add(items, tfn);
		return tfn;
	}

	@Override
	public Object get(int i)
	{
		return fragmentAt(i);
	}

	TextFragmentNode getNode(int index)
	{
		if(index >= this.items.size())
			return null;
		return (TextFragmentNode)items.get(index);
	}
}
