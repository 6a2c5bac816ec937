/*
 * Pairs a revision header with a new style table and a view list owned by this object.
 */
package app.sheet;

public class ViewState2 {
   RevisionHeader document;
   StyleTable2 styles;
   BaseNodeList views;

   ViewState2(RevisionHeader document) {
      this.document = document;
      this.styles = new StyleTable2();
      this.views = new BaseNodeList(this);
   }
}
