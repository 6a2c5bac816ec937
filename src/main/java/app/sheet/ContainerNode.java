/*
 * Element node of kind 1 that holds two sets of nodes. One is a lazily created NodeList in
 * children, which the name lookups search and which is written right after the start tag. The
 * other is a sibling chain starting at firstChild, which is written as content. serialize writes
 * the start element and the list, then either closes the element as empty or writes the chain and
 * an end element.
 */
package app.sheet;

public class ContainerNode extends Node {
   public NodeList children;

   public ContainerNode(Node parent) {
      super(parent, 1);
   }

   public String getChildValueNs(String name, String namespaceUri) {
      // The field is tested before getChildren(), so a lookup on a node with no list returns null
      // without creating one.
      if(this.children == null) {
         return null;
      } else {
         Node child = this.getChildren().getByNameNs(name, namespaceUri);
         return child == null?null:child.value;
      }
   }

   public NamedReference getChildNode(String name) {
      if(this.children == null) {
         return null;
      } else {
         NamedReference child = this.getChildren().getByName(name);
         return child != null?child:null;
      }
   }

   public boolean isEmpty() {
      // Tests only the sibling chain, while hasChildren tests only the children list, so a node
      // can be empty yet still have children.
      return this.firstChild == null;
   }

   public boolean hasChildren() {
      return this.children == null?false:this.children.getCount() != 0;
   }

   @Override
   public void serialize(TextWriter writer) throws Exception {
      writer.writeStartElement(this.name, this.namespaceUri, (String)null);
      if(this.hasChildren()) {
         NodeList list = this.getChildren();

         for(int i = 0; i < list.getCount(); ++i) {
            list.getItem(i).serialize(writer);
         }
      }

      if(this.isEmpty()) {
         writer.closeEmptyElement();
      } else {
         this.serializeChildren(writer);
         writer.writeEndElement();
      }
   }

   @Override
   public String getLocalName() throws Exception {
      return super.getLocalName();
   }

   @Override
   public void serializeChildren(TextWriter writer) throws Exception {
      for(Node child = this.getFirstChild(); child != null; child = child.getNextSibling()) {
         child.serialize(writer);
      }

   }

   @Override
   public NodeList getChildren() {
      if(this.children == null) {
         this.children = new NodeList(this, 8);
      }

      return this.children;
   }

   @Override
   public String toString() {
      return this.toXml();
   }

   /** Drops the child nodes; the attributes stay. */
   public void clearChildren() {
      // Both chain references are cleared together; the children list is left as it is.
      this.firstChild = null;
      this.sentinel = null;
   }

   public String getChildValue(String name) {
      if(this.children == null) {
         return null;
      } else {
         Node child = this.getChildren().getByName(name);
         return child != null?child.value:null;
      }
   }
}
