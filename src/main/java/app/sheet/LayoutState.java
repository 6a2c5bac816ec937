/*
 * A node of kind 11 carrying layout flags, line sizes, a column index and a current area.
 * getChildState creates its child list on first call.
 */
package app.sheet;

class LayoutState extends BaseNode {

	boolean keepTogether;
	boolean keepWithNext;
	int columnIndex;
	boolean breakBefore;    
	boolean firstOnPage;
	int lineHeight, lineWidth;       
	BaseNodeList childState;
	CellArea currentBox;

	@Override
    public int getKind() {
    	return 11;
    }
	
    BaseNodeList getChildState()
    {
    	if (childState == null)
        	childState = new BaseNodeList(this);
    	return childState;
    }
}
