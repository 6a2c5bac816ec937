/*
 * Plain holder for a layout's kind, four box edges, rotation, flip flags, z-order and two scale
 * factors. copyFrom copies all eleven fields from another instance.
 */
package app.sheet;

class LayoutState5 {
	int kind;
	int left;
	int top;
	int right;
	int bottom;
	int rotation;
	int flipH;
	int flipV;
	int zOrder;
	double scaleX;
	double scaleY;

	void copyFrom(LayoutState5 v) {
		this.kind= v.kind;
		this.left= v.left;
		this.top= v.top;
		this.right= v.right;
		this.bottom= v.bottom;
		this.rotation= v.rotation;
		this.flipH= v.flipH;
		this.flipV= v.flipV;
		this.zOrder= v.zOrder;
		this.scaleX= v.scaleX;
		this.scaleY= v.scaleY;

	}

}
