/*
 * A node whose getKind always reports 4, carrying enable, owner, level and index fields.
 */
package app.sheet;

class CodeSection extends BaseNode
{
	
	boolean enabled;
	
	int owner;
	
	int level;
	
	boolean index;
	
	@Override
	public int getKind()
	{
		return 4;
	}
}
