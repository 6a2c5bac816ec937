/*
 * Keeps running sums over pairs of values. getDefault turns them into a least-squares line and,
 * depending on the function id, returns the forecast at a resolved x, the intercept or the slope.
 * The second value of each pair serves as the independent variable.
 */
package app.sheet;

/**
 * Accumulates the sums used by the FORECAST algorithm.
 */
class ForecastAccumulator implements PairAccumulator{
  
  private int functionType;
  private CellEvaluator knownYs;
  private Evaluator knownXs;
  private double sumY=0;
  private double sumX=0;
  private double sumXY=0;
  private double sumYY=0;
  private int count=0;
  
  ForecastAccumulator(int functionType, CellEvaluator knownYs, Evaluator knownXs){
    this.functionType=functionType;
    this.knownYs=knownYs;
    this.knownXs=knownXs;
  }
  
  @Override
  public Evaluator getDefault(){
    // b = (n·Σxy − Σx·Σy)/(n·Σyy − Σy²), and a is the mean of the first values minus b times the
    // mean of the second. For example, pairs (2,1) and (4,2) give n=2, sumX=6, sumY=3, sumXY=10,
    // sumYY=5, so denom=1, b=2 and a=3−3=0.
    final double denom=count*sumYY-sumY*sumY;
    // No pairs, or second values that are all equal, give a zero denominator and a division error.
    if(denom==0){
      return ErrorValue.divZero;
    }
    final double b=((count*sumXY)-(sumX*sumY))/denom;
    final double a=sumX/count-((sumY*b)/count);
    switch(functionType){
    case 309:
    case 562:
      final double[] x=new double[1];
      // For ids 309 and 562 the target x is resolved from knownXs into x[0], and any resolution
      // error is returned as is.
      ErrorValue error=CountValue.resolveNumbers(new Evaluator[]{knownXs}, knownYs, 0, x, 7);
      if(error!=null){
        return error;
      }
      final double value=(a+(b*x[0]));
      return CountValue.valueOf(value);
    case 311: return CountValue.valueOf(a);
    case 315: return CountValue.valueOf(b);
    }
    // Any other function id is rejected.
    throw new CellShiftException(7, "Invalid function in FORECAST algorithm.");
  }
  
  @Override
  public Evaluator createRange(double knownXs, double knownYs){
    count++;
    sumX+=knownXs;
    sumY+=knownYs;
    sumXY+=knownXs*knownYs;
    sumYY+=knownYs*knownYs;
    return null;
  }
  
  @Override
  public Evaluator getEmpty(){
    return ErrorValue.divZero;
  }
  
  @Override
  public Evaluator createScaled(double knownXs, double knownYs, int count){
    // Adds one pair as if it occurred count times. For example, (3,5) with count 2 adds 6 to sumX,
    // 10 to sumY, 30 to sumXY and 50 to sumYY.
    this.count+=count;
    sumX+=knownXs*count;
    sumXY+=knownXs*knownYs*count;
    sumY+=knownYs*count;
    sumYY+=knownYs*knownYs*count;
    return null;
  }
}
