/*
 * Keeps an ordered list of ShapeStyle2 entries, each created by addShape and bound to this group,
 * and renders them in insertion order. After each shape renders, the context clip is reset to null
 * so the next shape starts without it. render simply delegates to paintAll.
 */
package app.sheet;

import java.util.Iterator;
import app.sheet.BlobBuffer;

class ShapeGroup extends ListBase {
	private Object source;

	ShapeGroup(Object source) {
		this.source = source;
	}

	@Override
	public Object get(int index) {
		return this.shapeAt(index);
	}

	public ShapeStyle2 shapeAt(int index) {
		return (ShapeStyle2)this.items.get(index);
	}

	public void paintAll(RenderContext context) throws Exception {
		if(this.source instanceof Widget) {
			Widget chart = (Widget)this.source;
		}

		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			ShapeStyle2 style = (ShapeStyle2)iterator.next();
			context.getCanvasInfo();
			style.render(context, false);
			context.setClip(null);
		}

	}

	public ShapeStyle2 addShape(int id) {
		ShapeStyle2 style = new ShapeStyle2(this, id);
		BlobBuffer.add(this.items, style);
		return style;
	}

	void render(RenderContext context) throws Exception {
		this.paintAll(context);
	}
}
