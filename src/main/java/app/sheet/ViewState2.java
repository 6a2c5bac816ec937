package app.sheet;

public class ViewState2 {
   RevisionHeader document;
   StyleTable2 styles;
   NodeList2 views;

   /**
    * Each state gets its own empty style table and a view list owned by this state.
    */
   ViewState2(RevisionHeader document) {
      this.document = document;
      this.styles = new StyleTable2();
      this.views = new NodeList2(this);
   }
}
