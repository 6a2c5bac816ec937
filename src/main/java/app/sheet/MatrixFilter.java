/*
 * Folds evaluated values into a running Accumulator, seeded with 0,0 and added to in mode 412, or
 * seeded with 1,0 and multiplied in mode 413. accumulate and filter both evaluate their input,
 * pass type 0 results through, reject type 10, and turn a type 3 number into an Accumulator with
 * second part 0 or parse any other boxed value; a successful fold returns null. createEmpty
 * formats the accumulator as it currently stands.
 */
package app.sheet;

import app.sheet.ValueMath;

/**
 * Accumulates values by sum (mode 412) or by product (mode 413).
 */
class MatrixFilter implements ReferenceResolver{
    /**
     * Stays null for modes other than 412 and 413. filter and accumulate then return
     * BooleanValue.invalid before using it.
     */
    private Accumulator matrix = null;
    /**
     * Fixed at construction; initMatrix chooses the seed from it.
     */
    private int mode;
    public MatrixFilter(int u){
        this.mode = u;
        // Seeds matrix before any fold; a later call to initMatrix discards the running result.
        this.initMatrix();
    }

    @Override
    public Evaluator createEmpty() {
        // Formats the current accumulator, so after folds the string shows the running result
        // rather than the seed.
        return new StringValue(ValueMath.format(this.matrix));
    }


    @Override
    public Evaluator accumulate(Evaluator u, CellEvaluator u2, boolean b, int times) {
        u = u.evaluate(u2);
        switch (u.getType()) {
            case 0:
                return u;
            case 10:
                return BooleanValue.invalid;
            default:
                // A null boxed value leaves x null and ends at BooleanValue.invalid; a parse
                // failure returns ErrorValue.numError instead.
                Accumulator x=null;
                if (u.getType() == 3) {
                    x = new Accumulator(((NumericValue) u).doubleValue(), 0);
                } else {
                    Object o=u.boxedValue();
                    if (o != null) {
                        try {
                            x = Accumulator.parse(o);
                        } catch (Exception e) {
                            return ErrorValue.numError;
                        }
                    }
                }
                if (x!=null) {
                    if (this.mode == 412) {
                        // a repeated value is added once, scaled by its count
                        if (times > 1) {
                            // For times 3 and a value of 2,1 the added term is 6,3.
                            double d = times;
                            x.setFirst(x.getFirst() * d);
                            x.setSecond(x.getSecond() * d);
                        }
                        this.matrix = this.matrix.plus(x);
                        return null;
                    } else if (this.mode == 413) {
                        // The value is multiplied in once per repetition, so times 3 multiplies
                        // three times; times of 1 or less multiplies once.
                        if (times > 1) {
                            while (true){
                                this.matrix = this.matrix.times(x);
                                if (--times == 0) break;
                            }
                            return null;
                        } else {
                            this.matrix = this.matrix.times(x);
                            return null;
                        }
                    }
                }
        }
        // Reached when no Accumulator was obtained or the mode is neither 412 nor 413.
        return BooleanValue.invalid;
    }

    @Override
    public Evaluator filter(Evaluator match, CellEvaluator fx, boolean bl) {
        Evaluator u1 = match.evaluate(fx);
        switch (u1.getType()) {
            case 0:
                return u1;
            case 10:
                return BooleanValue.invalid;
            default:
                Accumulator  mat=null;
                if (u1.getType() == 3) {
                    mat = new Accumulator(((NumericValue)u1).doubleValue(), 0);
                } else {
                    Object o=u1.boxedValue();
                    if (o != null) {
                        try {
                            mat = Accumulator.parse(o);
                        } catch (Exception e) {
                            return ErrorValue.numError;
                        }
                    }
                }
                // Unlike accumulate, filter has no repetition count and folds each value once.
                if (mat!= null) {
                    if(this.mode==412) {
                        this.matrix = this.matrix.plus(mat);
                        return null;
                    }
                    else if(this.mode==413) {
                        this.matrix = this.matrix.times(mat);
                        return null;
                    }
                }
                return BooleanValue.invalid;
        }
    }

    public void initMatrix() {
        switch (this.mode)
        {
            case 412:
                this.matrix = new Accumulator(0,0);
                break;
            case 413:
                this.matrix = new Accumulator(1,0);
                break;
        }
    }
    @Override
    public boolean matches(Evaluator match, boolean bl) {
        // Only type 10 matches; every other type, type 0 included, returns false.
        switch (match.getType()) {
            case 10:
                return true;
        }
        return false;
    }

};
