/*
 * Groups cells by value into an ordered list of buckets, each holding one value and the cell
 * references that carry it, kept to at most maxSize buckets. add routes numbers and error kinds to
 * the two insert methods, which keep the list ordered and trim it. buildLookup then maps every
 * cell reference still held to true.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

class ValueHistogram{

	boolean dropOldest;
	private ArrayList buckets;
	int maxSize;

	ValueHistogram(boolean dropOldest, int maxSize){
		this.dropOldest = dropOldest;
		buckets = new ArrayList();
		this.maxSize = maxSize;
	}

	/**
	 * Numeric buckets stay in ascending order ahead of all error buckets: the value joins an equal
	 * bucket, or a new bucket goes before the first larger value or first error bucket, else at
	 * the end.
	 */
	private void insertValue(final double dv, final int cellRef){
		Bucket b;
		double d;
		boolean added = false;
		for(int n=0; n<buckets.size(); n++){
			b = (Bucket)buckets.get(n);
			if (b.value instanceof FormulaErrorType){
				b = new Bucket();
				b.value = dv;
				BlobBuffer.addItem(b.entries, cellRef);
				buckets.add(n, b);
				added = true;
				break;
			}else if ((Double)b.value == dv){
				BlobBuffer.addItem(b.entries, cellRef);
				added = true;
				break;
			}else if (dv < (Double)b.value){
				b = new Bucket();
				b.value = dv;
				BlobBuffer.addItem(b.entries, cellRef);
				buckets.add(n, b);
				added = true;
				break;
			}
		}
		if (!added){
			b = new Bucket();
			b.value = dv;
			BlobBuffer.addItem(b.entries, cellRef);
			BlobBuffer.addItem(buckets, b);
		}
		// Each call adds at most one bucket, so removing one restores the limit; e.g. maxSize 2
		// with buckets 1 and 3, adding 2 gives 1, 2, 3, then dropOldest leaves 2, 3 and otherwise
		// 1, 2.
		if (buckets.size() > maxSize){
			if (dropOldest){
				buckets.remove(0);
			}else{
				buckets.remove(buckets.size() - 1);
			}
		}
	}

	private void insertReference(final FormulaErrorType reference, final int cellRef){
		Bucket bucket;
		int n, refRank;
		boolean added = false;
		refRank = reference.ordinal();
		// Numeric buckets are passed over, so error buckets always follow the numbers, ordered by
		// their enum ordinal.
		for(n=0; n<buckets.size(); n++){
			bucket = (Bucket)buckets.get(n);
			if (bucket.value instanceof FormulaErrorType){
				int bucketRank = ((FormulaErrorType)bucket.value).ordinal();
				if (refRank == bucketRank){
					BlobBuffer.addItem(bucket.entries, cellRef);
					added = true;
					break;
				}else if (refRank < bucketRank){
					bucket = new Bucket();
					bucket.value = reference;
					BlobBuffer.addItem(bucket.entries, cellRef);
					buckets.add(n, bucket);
					added = true;
					break;
				}
			}
		}
		if (!added){
			bucket = new Bucket();
			bucket.value = reference;
			BlobBuffer.addItem(bucket.entries, cellRef);
			BlobBuffer.addItem(buckets, bucket);
		}
		if (buckets.size() > maxSize){
			if (dropOldest){
				buckets.remove(0);
			}else{
				buckets.remove(buckets.size() - 1);
			}
		}
	}

	HashMap buildLookup(){
		HashMap result = new HashMap();
		Bucket b;
		for (int n=0; n<buckets.size(); n++){
			b = (Bucket)buckets.get(n);
			for (int j=0; j<b.entries.size(); j++){
				result.put(b.entries.get(j), true);
			}
		}
		return result;
	}

	void add(final Object value, final int cellRef){
		double dv;
		if (value != null){
			if (value instanceof Double){
				dv = (Double)value;
			}else if (value instanceof Integer){
				dv = ((Integer)value).doubleValue();
			}else if (value instanceof FormulaErrorType){
				insertReference((FormulaErrorType)value, cellRef);
				return;
			}else if ((value instanceof String) && ((String)value).length() == 0){
				dv = 0;
			}else{
				return;
			}
		}else{
			dv = 0;
		}
		insertValue(dv, cellRef);
	}

	private class Bucket{
		Object value;
		ArrayList entries = new ArrayList();
	}

}
