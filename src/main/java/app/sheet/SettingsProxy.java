/*
 * Reads and writes text-body settings of the owning shape. Getters read owner.textBody directly
 * and return defaults when it is null, while each setter goes through owner.getTextBody() and its
 * body properties.
 */
package app.sheet;

public class SettingsProxy {
   private Shape owner;

   SettingsProxy(Shape owner) {
      this.owner = owner;
   }

   void setLeftMargin(int value) throws Exception {
      this.owner.getTextBody().getBodyProperties().setLeftMargin(value);
   }

   int getLeftMargin() throws Exception {
      // With no text body, the left and right margins default to 7.2 times emusPerPoint, and the
      // maximum width and height to 306 times it, each rounded by adding 0.5 before truncating.
      return this.owner.textBody == null ? (int)(CellConstants.emusPerPoint * 7.2D + 0.5D) : this.owner.textBody.getBodyProperties().getLeftMargin();
   }

   void setRightMargin(int value) throws Exception {
      this.owner.getTextBody().getBodyProperties().setRightMargin(value);
   }

   int getRightMargin() throws Exception {
      return this.owner.textBody == null ? (int)(CellConstants.emusPerPoint * 7.2D + 0.5D) : this.owner.textBody.getBodyProperties().getRightMargin();
   }

   void setTopMargin(int value) throws Exception {
      this.owner.getTextBody().getBodyProperties().setTopMargin(value);
   }

   int getMaxWidth() throws Exception {
      return this.owner.textBody == null ? (int)(CellConstants.emusPerPoint * 306.0D + 0.5D) : this.owner.textBody.getBodyProperties().getMaxWidth();
   }

   void setBottomMargin(int value) throws Exception {
      this.owner.getTextBody().getBodyProperties().setBottomMargin(value);
   }

   int getMaxHeight() throws Exception {
      return this.owner.textBody == null ? (int)(CellConstants.emusPerPoint * 306.0D + 0.5D) : this.owner.textBody.getBodyProperties().getMaxHeight();
   }

   public boolean isLocked() throws Exception {
      // Without a text body, isLocked reports false and isEnabled reports true.
      return this.owner.textBody == null ? false : this.owner.textBody.getBodyProperties().isLocked();
   }

   public boolean isEnabled() throws Exception {
      return this.owner.textBody == null ? true : this.owner.textBody.getBodyProperties().isEnabled();
   }

   public void setLocked(boolean locked) throws Exception {
      this.owner.getTextBody().getBodyProperties().setLocked(locked);
   }

   public void setBottomMarginInches(double value) throws Exception {
      // Each Inches setter multiplies by CellConstants.emusPerPoint, adds 0.5 and truncates toward
      // zero. Non-negative products round half up, but a product of −1.2 becomes 0.
      this.setBottomMargin((int)(value * CellConstants.emusPerPoint + 0.5D));
   }

   public void setLeftMarginInches(double value) throws Exception {
      this.setLeftMargin((int)(value * CellConstants.emusPerPoint + 0.5D));
   }

   public void setRightMarginInches(double value) throws Exception {
      this.setRightMargin((int)(value * CellConstants.emusPerPoint + 0.5D));
   }

   public void setTopMarginInches(double value) throws Exception {
      this.setTopMargin((int)(value * CellConstants.emusPerPoint + 0.5D));
   }
}
