/*
 * Holds a layer's name, its visible and enabled flags, and a LayerChangeList of style changes, all
 * owned by a PivotFieldCollection. addChange appends a ColumnRange carrying type, index and style;
 * copyFrom takes another node's name and flags and copies its items into a fresh list through a
 * CopyContext.
 */
package app.sheet;

public class LayerNode {
	private boolean visible = true;
	private boolean enabled = true;
	private String name;
	private PivotFieldCollection parent;
	private LayerChangeList content;

	LayerNode(PivotFieldCollection parent, String name) {
		this.name = name;
		this.parent = parent;
		this.content = new LayerChangeList(this);
	}

	PivotFieldCollection getParent() {
		return parent;
	}

	void addChange(int type, int offset, WorkbookCellStyle newVal) {
		// content is null only after setContent(null), because both the constructor and copyFrom
		// always create a list.
		if (content == null)
			content = new LayerChangeList(this);
		ColumnRange change = new ColumnRange(
				content, type);
		change.setIndex(offset);
		change.setStyle(newVal);
		content.addItem(change);
	}

	void copyFrom(LayerNode other, CopyContext context) {
		name = other.name;
		visible = other.visible;
		enabled = other.enabled;
		content = new LayerChangeList(this);
		content.copyItems(other.content, context);
	}

	void setContent(LayerChangeList content) {
		this.content = content;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isVisible() {
		return visible;
	}

	boolean isEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}

	public LayerChangeList getContent() {
		return content;
	}
}
