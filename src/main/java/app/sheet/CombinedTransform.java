/*
 * Combines an x and a y value transform with their run-length inverses: integer lookups go
 * straight to the y runs, double lookups read the x runs and convert the result through the x
 * transform, and point mapping works on the x side.
 */
package app.sheet;

class CombinedTransform implements SheetRecord {
	  private ValueTransform xTransform;
	  private RunLengths xInverse;
	  private ValueTransform yTransform;
	  private RunLengths yInverse;

	  CombinedTransform(ValueTransform xTransform, RunLengths xInverse, ValueTransform yTransform, RunLengths yInverse)
	  {
	    this.xTransform = xTransform;
	    this.xInverse = xInverse;
	    this.yTransform = yTransform;
	    this.yInverse = yInverse;
	  }

	  @Override
	  public int mapValue(int value) {
		    return this.yInverse.getStride(value);
		  }

	  @Override
	  public int mapPair(int a, int b) {
		    return this.yInverse.getSpan(a, b);
		  }

	  @Override
	  public void mapPoints(int[] points) {
		    points[1] = xTransform.transform(points[1]);
		    points[2] = xTransform.transform(points[2]);
		    xInverse.advance(points);
		    points[1] = xTransform.inverse(points[1]);
		    points[2] = xTransform.inverse(points[2]);
		  }

	  @Override
	  public double mapToDouble(int value) {
		    return this.xTransform.toDouble(xInverse.getStride(value));
		  }

	  @Override
	  public double mapPairToDouble(int a, int b) {
		    return this.xTransform.toDouble(this.xInverse.getSpan(a, b));
		  }

	  @Override
	  public void reverseMapPoints(int[] intervals) {
		    this.yInverse.advance(intervals);
		  }
	}
