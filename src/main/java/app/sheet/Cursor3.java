/*
 * Holds a row, a column and a selected flag, starting at 0, 0 and false.
 */
package app.sheet;

class Cursor3
{
	
	public int row;
	
	public int col;
	
	public boolean selected;

	public Cursor3() {
		this.row = 0;
		this.col = 0;
		this.selected = false;
	}
}
