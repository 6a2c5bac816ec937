package app.sheet;

class LayoutState extends BaseNode {

	boolean keepTogether;
	boolean keepWithNext;
	int columnIndex;
	boolean breakBefore;    
	boolean firstOnPage;
	int lineHeight, lineWidth;       
	NodeList2 childState;
	CellArea currentBox;

	@Override
    public int getKind() {
    	return 11;
    }
	
    /**
     * Created on the first call with this node as owner; later calls return the same list.
     */
    NodeList2 getChildState()
    {
    	if (childState == null)
        	childState = new NodeList2(this);
    	return childState;
    }
}
