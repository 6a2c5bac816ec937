package app.sheet;

import java.util.Comparator;

/**
 * Orders by getActivePane ascending, then by getIndex ascending; equal in both compares as 0.
 */
class PointComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		int res = 0;
		if (((Series)o1).getActivePane() > ((Series)o2).getActivePane())
			res = 1;
		else if (((Series)o1).getActivePane() == ((Series)o2).getActivePane())
		{
			if (((Series)o1).getIndex() < ((Series)o2).getIndex())
				res = -1;
			else if (((Series)o1).getIndex() > ((Series)o2).getIndex())
				res = 1;
			else
				res = 0;
		}
		else
			res = -1;

		return res;
	}
}
