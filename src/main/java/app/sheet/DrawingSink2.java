/*
 * Takes a zoom multiplier, an index and a selected index; getRenderer returns a StopList.
 */
package app.sheet;

interface DrawingSink2 {

	void setZoom(float multiplier);

	void setIndex(int pos);

	void setSelectedIndex(int index);

	StopList getRenderer();
}
