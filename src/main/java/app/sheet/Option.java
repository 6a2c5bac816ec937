/*
 * A labelled entry with rank and index fields; its checks always report valid, not empty and not
 * hidden.
 */
package app.sheet;

class Option
{
	
	int rank;
	
	String label;
	
	int index;
	
	Option()
	{
		
	}
	
	Option(String lab, int imp)
	{
		this.label = lab;
		this.index = imp;
	}
	
	boolean isValid()
	{
		return true;
	}
	
	boolean isEmpty()
	{
		return false;
	}
	
	boolean isHidden()
	{
		return false;
	}
}
