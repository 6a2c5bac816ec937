/*
 * Wraps the base cursor so that cells and ranges pass through the Resettable. Cells the base
 * reports as its own, along with head and tail, map to one shared derived evaluator, made lazily
 * and set untracked. Other cells are wrapped freshly on each call. Views made by withOffset,
 * withLimit and withFilter share that derived evaluator. getRange caches its wrapped range, and
 * isSelected, hasCell and isEmpty clear the cache before they ask the base.
 */
package app.sheet;

class CellView extends CursorBase
{
	private Resettable resettable;
	private Evaluator  derived;
	private Evaluator  cachedRange;

	public CellView(CellRangeCursor range, Resettable instrumented, CellEvaluator op)
	{
		super(range, op);
		this.resettable = instrumented;
	}

	private CellView(CellRangeCursor range, Resettable instrumented, CellEvaluator filter,
			Evaluator lastRangeCache)
	{
		super(range, filter);
		this.resettable = instrumented;
		this.derived = lastRangeCache;
	}

	@Override
	public boolean isMerged()
	{
		return true;
	}

	@Override
	public Evaluator cellAt(int row, int col)
	{
		Evaluator result = base.cellAt(row, col);
		// Every cell the base counts as contained returns the same derived object, so contains()
		// below can recognise it by identity alone.
		if(base.contains(result))
		{
			if(derived == null)
			{
				derived = resettable.derive(result, false);
				derived.setTracked(false);
			}
			return derived;
		}
		return resettable.wrap(result);
	}

	@Override
	public boolean isSelected(int index)
	{
		// Clearing the cache here makes the next getRange wrap the base's range afresh.
		cachedRange = null;
		return base.isSelected(index);
	}

	@Override
	public boolean contains(Evaluator range)
	{
		// Identity test: only the shared derived evaluator matches, never an equal but distinct
		// one.
		return (range == derived);
	}

	@Override
	public int getFirstRow()
	{
		return resettable.size();
	}

	@Override
	public CellRangeCursor withOffset(int offset)
	{
		// If the base has more, this view is returned unchanged. A valid base yields a fixed
		// cursor over the wrapped cell at (offset, 0). Otherwise a new view over the offset base
		// keeps the same derived evaluator.
		if(base.hasNext())
			return this;
		else if(base.isValid())
			return new FixedRangeCursor(cellAt(offset, 0));
		else
			return new CellView(base.withOffset(offset), resettable, evaluator, derived);
	}

	@Override
	public void bind(CellEvaluator context)
	{
		super.bind(context);
		// Runs after super.bind, so the resettable is unbound from the evaluator as it stands once
		// the parent has bound the new context.
		resettable.unbind(evaluator);
	}

	@Override
	public void setActive(boolean enable)
	{
		resettable.setEnabled(enable);
		base.setActive(enable);
	}

	@Override
	public boolean hasCell(int row, int col)
	{
		cachedRange = null;
		return base.hasCell(row, col);
	}

	@Override
	public CellRangeCursor withLimit(int endCol)
	{
		// Mirrors withOffset with the two tests swapped. A valid base keeps this view, and a base
		// with more gives a fixed cursor at (0, endCol).
		if(base.isValid())
			return this;
		else if(base.hasNext())
			return new FixedRangeCursor(cellAt(0, endCol));
		else
			return new CellView(base.withLimit(endCol), resettable, evaluator, derived);
	}

	@Override
	public CellRangeCursor withFilter(CellEvaluator filter)
	{
		// The resettable is rebound to the same filter as the base, and the result is cast back to
		// Resettable.
		return new CellView(base.withFilter(filter), (Resettable)resettable.bindTo(filter),
		filter, derived);
	}

	@Override
	public CellRangeCursor derive(CellEvaluator unapplier)
	{
		ValueCursor sliced;
		// The slot cursor follows the base's shape. A last row of 1 gives a linear cursor over
		// height, offset and first column. A first column of 1 gives a linear cursor over depth,
		// width and last row, flagged true. Anything else gives a grid cursor.
		if(base.getLastRow() == 1)
		{
			sliced = new LinearSlotCursor(this, derived, base.getHeight(), base.getOffset(),
			base.getFirstCol(), false);
		}
		else if(base.getFirstCol() == 1)
		{
			sliced = new LinearSlotCursor(this, derived, base.getDepth(), base.getWidth(),
			base.getLastRow(), true);
		}
		else
		{
			sliced = new GridSlotCursor(this, derived, base.getDepth(), base.getHeight(),
			base.getWidth(), base.getOffset(), base.getLastRow(), base.getFirstCol());
		}
		return new FilteredCursor(withFilter(unapplier), sliced, unapplier);
	}

	@Override
	public void reset()
	{
		base.reset();
	}

	@Override
	public boolean isEmpty()
	{
		cachedRange = null;
		return base.isEmpty();
	}

	@Override
	public Evaluator getRange()
	{
		if(cachedRange != null)
			return cachedRange;
		return cachedRange = resettable.wrap(base.getRange());
	}

	@Override
	public Evaluator getHead()
	{
		// The head is derived with false and stored in the same field that cellAt and getTail use,
		// so whichever runs first decides the shared evaluator.
		if(derived == null)
		{
			derived = resettable.derive(base.getHead(), false);
			derived.setTracked(false);
		}
		return derived;
	}

	@Override
	public Evaluator getTail()
	{
		// An existing derived evaluator is returned even if getHead made it. With none yet, a null
		// base tail returns null and leaves the field unset. derive may also return null, hence
		// the guarded setTracked.
		if(derived != null)
			return derived;

		Evaluator tail = base.getTail();
		if(tail == null)
			return null;

		derived = resettable.derive(tail, true);
		if(derived != null)
			derived.setTracked(false);
		return derived;
	}

	@Override
	public boolean isVisible2()
	{
		// A disabled resettable hides the view whatever the base says.
		if(!resettable.isEnabled())
			return false;
		return base.isVisible2();
	}

}
