/*
 * Holds an integer rectangle in public left, top, width and height fields, and orders rectangles
 * by left, then top, ignoring width and height. The CellArea constructor copies first row, first
 * column, last row and last column into those fields in that order. toString builds "left,top
 * width,height" and passes it through ValueMath.toText.
 */
package app.sheet;

final class IntRect implements Comparable
{
	public int left;
	public int top;
	public int width;
	public int height;

	public IntRect()
	{
	}

	public IntRect(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public IntRect(CellArea anchor)
	{
		this.left = anchor.firstRow;
		this.top = anchor.firstColumn;
		this.width = anchor.lastRow;
		this.height = anchor.lastColumn;
	}

	@Override
	public int compareTo(Object o)
	{
		IntRect other = (IntRect)o;
		if(this.left > other.left) {
			return 1;
		} else if(this.left < other.left) {
			return -1;
		} else if(this.top > other.top) {
			return 1;
		} else if(this.top < other.top) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.left);
		sb.append(",");
		sb.append(this.top);
		sb.append(' ');
		sb.append(this.width);
		sb.append(",");
		sb.append(this.height);
		return ValueMath.toText(sb);
	}
}
