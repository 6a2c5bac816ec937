package app.sheet;

/**
 * Pairs a Color2 value with a float weight; the value starts null and the weight starts at zero.
 */
class ColorStop {
   private Color2 value;
   private float weight;

   public Color2 getValue() {
      return this.value;
   }

   public void setWeight(float weight) {
      this.weight = weight;
   }

   public void setValue(Color2 value) {
      this.value = value;
   }

   public float getWeight() {
      return this.weight;
   }
}
