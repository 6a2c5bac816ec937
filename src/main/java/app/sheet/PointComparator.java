/*
 * Orders SheetContext objects by ascending active pane, then by ascending index, and returns 0
 * when both are equal. Arguments of any other type fail with a ClassCastException.
 */
package app.sheet;

import java.util.Comparator;

class PointComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		int res = 0;
		if (((SheetContext)o1).getActivePane() > ((SheetContext)o2).getActivePane())
			res = 1;
		else if (((SheetContext)o1).getActivePane() == ((SheetContext)o2).getActivePane())
		{
			if (((SheetContext)o1).getIndex() < ((SheetContext)o2).getIndex())
				res = -1;
			else if (((SheetContext)o1).getIndex() > ((SheetContext)o2).getIndex())
				res = 1;
			else
				res = 0;
		}
		else
			res = -1;

		return res;
	}
}
