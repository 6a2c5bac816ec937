package app.sheet;

/**
 * Applies a fixed factor to values through <code>MathUtil.scale</code>.
 * 
 */
class Scaler extends RombergIntegrator {
  private double factor;
  
  /**
   * Construct a scaler
   * @param factor the scaling factor
   */
  public Scaler(double factor) {
    this.factor=factor;
  }
  
  /**
   * Applies the factor to the given value
   * @param x the value to scale
   * @return the scaled value
   */
  @Override
  public double evaluate( double x ) {
    // The factor is fixed at construction, so every call scales by that same value.
    return MathUtil.scale(x,factor);
  }

}
