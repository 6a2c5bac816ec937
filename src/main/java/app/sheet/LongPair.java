package app.sheet;

/**
 * Two operands taken together, such as a point of a preset geometry (x, y) or a range (start,
 * end).
 */
class LongPair
{
	long first;
	long second;

	LongPair(long first, long second)
	{
		this.first = first;
		this.second = second;
	}
}
