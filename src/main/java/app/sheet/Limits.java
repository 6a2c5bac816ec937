/*
 * Holds an int value with minimum and maximum fields that default to 0 and 65535; the setters
 * store each number without checking it against the others.
 */
package app.sheet;

public class Limits
{
	private int min = 0;
	private int max = 65535;
	private int value;

	Limits(int value)
	{
		this.value = value;
	}

	void setMin(int min)
	{
		this.min = min;
	}

	void setMax(int max)
	{
		this.max = max;
	}

	void setValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}

	public int getMax()
	{
		return this.max;
	}

	public int getMin()
	{
		return this.min;
	}
}
