package app.sheet;

/**
 * Node that always reports kind 4.
 */
class CodeSection extends BaseNode
{
	
	boolean flagC;
	
	int offsetD;
	
	int offsetE;
	
	boolean flagB;
	
	@Override
	public int getKind()
	{
		return 4;
	}
}
