/*
 * Carries the start and end paths drawn at a line's ends, passing them and the aux flag and factor
 * to LineCap and keeping its own copies of the two paths for the getters.
 */
package docx.render;

import geom2.LineCap;
import geom2.Path;

public class LineDecoration extends LineCap
{
	private Path startEnding = null;
	private Path endEnding = null;

	public LineDecoration(Path startEnding, Path endEnding)
	{
		this(startEnding, endEnding, 0);
	}

	/**
	 * Omitted arguments default to aux flag 0 and factor 0.
	 */
	public LineDecoration(Path startEnding, Path endEnding, int auxFlag)
	{
		this(startEnding, endEnding, auxFlag, 0);
	}

	public LineDecoration(Path startEnding, Path endEnding, int auxFlag, float factor)
	{
		super(startEnding, endEnding, auxFlag, factor);

		// A null path leaves its field null.
		if (startEnding != null)
		{
			this.startEnding = startEnding;
		}

		if (endEnding != null)
		{
			this.endEnding = endEnding;
		}
	}

	public Path getStartEnding()
	{
		return this.startEnding;
	}

	public Path getEndEnding()
	{
		return this.endEnding;
	}
}
