/*
 * Plain holder for one FormulaResult: a value, label, enabled, dirty and hidden flags, a value
 * type, a parent link and an EntryList built around this node, all set and read through the
 * interface.
 */
package app.sheet;

class ValueNode
	implements FormulaResult {
	private Object value;
	private boolean enabled;
	private String label;
	private boolean marked;
	private boolean locked;
	private int depth;
	private EntryList scope;
	private ValueNode parent;

	ValueNode(ValueNode parentNode, Object obj) {
		// The value type starts at 6 until setValueType changes it.
		depth = 6;
		parent = parentNode;
		value = obj;
		// The EntryList gets this node while the node is still being constructed; getStyle returns
		// it.
		scope = new EntryList(this);
		enabled = true;
		label = "";
		setDirty(false);
		setHidden(false);
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValueType(int i) {
		depth = i;
	}

	@Override
	public void setLabel(String s) {
		label = s;
	}

	@Override
	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public void setValue(Object obj) {
		value = obj;
	}

	@Override
	public void setDirty(boolean flag) {
		marked = flag;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setHidden(boolean flag) {
		locked = flag;
	}

	@Override
	public ChartValueList getStyle() {
		return scope;
	}

	@Override
	public FormulaResult getParent() {
		return parent;
	}

	@Override
	public boolean isDirty() {
		return marked;
	}

	@Override
	public boolean isHidden() {
		return locked;
	}

	@Override
	public int getValueType() {
		return depth;
	}
}
