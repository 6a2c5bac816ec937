/*
 * List of OptionItem entries; get casts each item through Lookup, and the helpers check whether
 * any option is enabled or count the enabled ones.
 */
package app.sheet;

import app.sheet.Lookup;
import java.util.ArrayList;

class OptionList extends ArrayList
{
	OptionList()
	{
	}

	public OptionItem getOption(int i)
	{
		return Lookup.cast(super.get(i), OptionItem.class);
	}
	
	boolean anyEnabled()
	{
		for(int t = 0; t < size(); t++)
		{
			OptionItem opt = getOption(t);
			
			if(opt.isEnabled())
				return true;
		}
		
		return false;
	}
	
	@Override
	public Object get(int i)
	{
		return getOption(i);
	}
	
	int countEnabled()
	{
		int c = 0;
		
		for(int t = 0; t < size(); t++)
		{
			OptionItem opt = getOption(t);
			
			if(opt.isEnabled())
				c++;
		}
		
		return c;
	}
}
