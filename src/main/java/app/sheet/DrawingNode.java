package app.sheet;

import geom2.SizeF;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base drawing node with a type, flags, style and child nodes.
 */
abstract class DrawingNode extends Element {
	
	/**
	 * Node type.
	 */
	int type;
	
	/**
	 * Parent.
	 */
	Element parent;
	
	/**
	 * Flag bits.
	 */
	private int flags;
	
	/**
	 * Style.
	 */
	SizeF style = SizeF.create();
	
	/**
	 * Child nodes.
	 */
	ArrayList children;
	
	/**
	 * Pending nodes.
	 */
	ArrayList pendingNodes;
	
	float originX;
	
	float originY;

	/**
	 * Constructor
	 * @param workbook Context
	 * @param parent Parent
	 * @param type Type
	 */
	DrawingNode(Workbook workbook, Element parent, int type) {
		// Copies are added to this node's children and not to the source's, so a copied subtree
		// hangs under this node.
		super(0,0,workbook.getSheets());		
		this.parent = parent;
		this.type = type;
	}
	
	/**
	 * Has flag.
	 * @param mask Flag bits
	 * @return True/false
	 */
	boolean hasFlag(int mask) {
		// True if any bit of the mask is set, not all of them. A mask of 0 always gives false.
		return (mask & flags) != 0;
	}
	
	/**
	 * Get pending nodes.
	 * @return Pending nodes list, created on first use
	 */
	ArrayList getPendingNodes() {
		if (pendingNodes == null) {
			pendingNodes = new ArrayList();
		}
		return pendingNodes;
	}
	
	/**
	 * Add flag
	 * @param mask Flag bits
	 */
	void addFlag(int mask) {
		flags |= mask;
	}
	
	/**
	 * Copies from another element.
	 * @param source Source node
	 * @param context Copy context
	 */
	@Override
	void copyFrom(Element source, CopyContext context) {
		// Throws ClassCastException if the source is not a DrawingNode.
		copyFrom((DrawingNode)source, context);
	}
	
	/**
	 * Element type of drawing nodes.
	 * @return 2
	 */
	@Override
	public int getKind() {
		return 2;
	} 
		
	/**
	 * Get the workbook used for new child nodes.
	 * @return Workbook ref
	 */
	Workbook getContext() {
		return workbook.getOwner();
	}
	
	/**
	 * Create a child node of the given type and add it to the children.
	 * @param nodeType Type
	 * @param workbook Context
	 * @param parentElement Parent
	 * @return Node
	 */
	DrawingNode createChild(int nodeType, Workbook workbook, Element parentElement) {
		// Every branch adds the new node to this node's children before returning it. Callers must
		// not add it again.
		DrawingNode ret = null;
		switch (nodeType) {
			case 0:
				// Types 0 and 22 build nodes that are not given nodeType.
				ret = new ShapeBinding(workbook, parentElement, null);
				getChildren().add(ret);
				break;
			case 2:
				ret = new Kind2DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 3:
			case 4:
			case 6:
			case 7:
			case 9:
			case 12:
			case 17:
				ret = new SharedKindDrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 5:
				ret = new Kind5DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 10:
				ret = new Kind10DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 11:
				ret = new Kind11DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 13:
				ret = new Kind13DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 15:
				ret = new Kind15DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 16:
				ret = new Kind16DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 18:
				ret = new Kind18DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 19:
				ret = new Kind19DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 20:
				ret = new Kind20DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);  
				break;
			case 21:
				ret = new Kind21DrawingNode(workbook, parentElement, nodeType);
				getChildren().add(ret);
				break;
			case 22:
				ret = new BuilderStateBase(workbook, parentElement);
				getChildren().add(ret);
				break;
			default:					
				// Any type not listed, such as 1, 8, 14, above 22 or negative, becomes a
				// TextElement.
				ret = new TextElement(workbook, parentElement, nodeType);
				getChildren().add(ret);	
				break;
		}		
		return ret;
	}
			
	/**
	 * Copy helper.
	 * @param source Source node
	 * @param context Copy context
	 */
	void copyFrom(DrawingNode source, CopyContext context) {
		// Only the reference is copied, so both nodes share one SizeF object.
		style = source.style;
		if (source.pendingNodes != null &&
			source.getPendingNodes().size() > 0) {
			// Pending nodes are appended to any this node already holds, not replaced.
			BlobBuffer.addAll(getPendingNodes(),
								source.pendingNodes); 
		}			
		flags = source.flags;
		originX = source.originX;
		originY = source.originY;
		// Copy each child into a new child of this node
		Iterable itGO = source.children; 
		if (itGO != null) {
			Iterator itGOI = itGO.iterator();
			while (itGOI.hasNext()) {
				DrawingNode ogChild = (DrawingNode) itGOI.next();
				DrawingNode ogChildCopy =
					 createChild(ogChild.getType(), getContext(), this);
				ogChildCopy.copyFrom(ogChild, context);
			}
		}
	}
	
	/**
	 * Node type.
	 * @return Type
	 */
	int getType() {
		return type;
	}
	
	/**
	 * Get children.
	 * @return Child list, created on first use
	 */
	ArrayList getChildren() {
		if (children == null) {
			children = new ArrayList();
		}
		return children;
	}	
}
