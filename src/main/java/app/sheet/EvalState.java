package app.sheet;

import java.util.HashMap;

/**
 * What a range formula walk (FormulaEvaluator2) keeps in the calculation state while it runs:
 * the saved position, the keys of its first and last cell, whether they are tracked, and the
 * value caches per key (cacheMap holds one cache map per key).
 */
class EvalState {
	int saveRow;
	int saveCol;
	int mark;
	long startKey;
	long endKey;
	boolean trackStart;
	boolean trackEnd;
	HashMap primaryCache;
	HashMap secondaryCache;
	HashMap cacheMap = new HashMap();
}
