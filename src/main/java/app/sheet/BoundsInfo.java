/*
 * Captures where a shape sits when it is created. It keeps the owning shape, an index and a label.
 * For owners that are not children it also copies four integer edges, two angles and two scale
 * factors out of the owner's anchor array.
 */
package app.sheet;

import java.util.ArrayList;

class BoundsInfo {
   private Shape owner;
   private int index;
   private String label;
   ArrayList items;
   private int left;
   private int top;
   private double angle;
   private double skew;
   private int right;
   private int bottom;
   private double scaleX;
   private double scaleY;

   BoundsInfo(Shape owner, int index, String label) {
      this.owner = owner;
      this.index = index;
      this.label = label;
      owner.getAnchorType();
      // The items list exists only for owners of kind 0; for any other kind it stays null.
      if(this.owner.getKind() == 0) {
         this.items = new ArrayList();
      }

      // Child owners skip this, so all eight values stay zero. Array slots used: left 2, top 0,
      // angle 3, skew 1, right 6, bottom 4, scaleX 8, scaleY 9, with edges truncated to int.
      if(!this.owner.isChild()) {
         double[] bounds = owner.getAnchorInfo();
         this.left = (int)bounds[2];
         this.top = (int)bounds[0];
         this.angle = bounds[3];
         this.skew = bounds[1];
         this.right = (int)bounds[6];
         this.bottom = (int)bounds[4];
         this.scaleX = bounds[8];
         this.scaleY = bounds[9];
      }

   }

   public int getLeft() {
      return this.left;
   }

   public int getRight() {
      return this.right;
   }

   public int getTop() {
      return this.top;
   }

   public int getBottom() {
      return this.bottom;
   }

   public String getLabel() {
      return this.label;
   }

   Shape getOwner() {
      return this.owner;
   }
}
