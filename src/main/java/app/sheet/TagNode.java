/*
 * Holds one node of a tag tree: a name, a raw byte array whose first byte identifies the tag, a
 * child list and a parent link. computeKind walks the children in order and maps the first
 * deciding child's tag byte to 7, 9 or 6. It descends into block children, whose first byte is 15,
 * 16 or 17, as isBlockTag also checks.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.BlobBuffer;

class TagNode {
        private String name;
        String label;
        private ArrayList children;
        private byte[] data;
        private TagNode parent;
	private int depth = 1;
        int extra;

        String getName() {
                return name;
        }

	void setDepth(int i) {
		depth = i;
	}

        void setName(String name) {
                this.name = name;
        }

        void setChildren(ArrayList c) {
                children = c;
        }

        /**
         * The child list is created on first use, and the added node's parent is set to this node.
         */
        void addChild(TagNode node) {
                if(children == null)
                        children = new ArrayList();
                BlobBuffer.add(children, node);
                node.setParent(this);
        }

        void setData(byte[] data) {
                this.data = data;
        }

        void addChildren(TagNode[][] list) {
                if(children == null)
                        children = new ArrayList();
                BlobBuffer.addAll(children, list); 
        }
        TagNode getParent() {
                return parent;
        }

        void setParent(TagNode parent) {
                this.parent = parent;
        }



        ArrayList getChildren() {
                return children;
        }

        byte[] getData() {
                return data;
        }

        /** return true if this node is a block tag */
        boolean isBlockTag() {
		// Only data[0] is read; a node with no data is never a block tag.
		boolean isBlock = false;
                if(data != null){
			switch (data[0]) {
			case 15:
			case 16:
			case 17:
			    isBlock = true;
			}
		}
                return isBlock;
        }

	// Derives a kind code from the first child whose tag decides it;
	// block children are searched recursively. 6 if no child decides.
	int computeKind() {
		// children must be set before this is called, including on any block child reached by
		// recursion. A child with a tag byte not listed below ends the search at once with 6, so
		// later children are not looked at. Only a block child returning 6 lets the loop go on.
		for (int kidIx = 0; kidIx < children.size(); kidIx++) {
			TagNode node = (TagNode)children.get(kidIx);
			if (node.data == null){
				continue;
			}
			byte tagName = node.data[0];
			if (tagName == 28) {
				return 7;
			}
			if (tagName == 57 || tagName == 58 || tagName == 59) {
				return 9;
			}
			if (tagName == 60 || tagName == 61 || tagName == 42 || tagName == 43
					|| tagName == 74 || tagName == 75 || tagName == 106 || tagName == 107) {
				return 7;
			}
			switch (tagName) {
				case 15:
				case 16:
				case 17:
					{
						int kind = node.computeKind();
						if (kind != 6) {
							return kind;
						}
						continue;
					}
				case 33:
				case 34:
				case 35:
				case 65:
				case 66:
				case 67:
				case 89:
				case 90:
				case 91:
				case 97:
				case 98:
				case 99:
				case 121:
				case 122:
				case 123:
					return 9;
				case 92:
				case 93:
				case 124:
				case 125:
					return 7;
				default:
					return 6;
			}
		}
		return 6;
	}

	int getDepth() {
		return depth;
	}

}
