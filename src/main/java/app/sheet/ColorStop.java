package app.sheet;

/**
 * Pairs a ArgbColor value with a float weight; the value starts null and the weight starts at zero.
 */
class ColorStop {
   private ArgbColor value;
   private float weight;

   public ArgbColor getValue() {
      return this.value;
   }

   public void setWeight(float weight) {
      this.weight = weight;
   }

   public void setValue(ArgbColor value) {
      this.value = value;
   }

   public float getWeight() {
      return this.weight;
   }
}
