package app.sheet;

public abstract class DataRecord4
{
	String name;
	
	private LiteralList children;
	
	/**
	 * The copy gets its own list but shares the literal values. A null list stays null.
	 */
	void copyFrom(DataRecord4 rsv)
	{
		name = rsv.name;
		
		if(rsv.children != null)
		{
			children = new LiteralList();

			for(LiteralValue lv : (Iterable<LiteralValue>) rsv.children)
				children.add(lv);
		}
		else
			children = null;
	}
	
	// abstract methods
	
	abstract boolean isEmpty();
	
	// getters
	
	LiteralList getChildren()
	{
		return children;
	}
	
	/**
	 * Creates the list on first use; getChildren may still return null.
	 */
	public LiteralList ensureChildren()
	{
		if(children == null)
			children = new LiteralList();
		
		return children;
	}

	/**
	 * True for custom geometry (a FormulaShape, drawn from its own guide formulas), which the
	 * shape copies and draws as a form shape; false for the other kinds.
	 */
	boolean isLinked()
	{
		return this instanceof FormulaShape;
	}
}
