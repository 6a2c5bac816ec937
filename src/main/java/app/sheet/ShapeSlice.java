/*
 * Extends BufferedState by splitting its segments into a leading block of fixedCount, a middle
 * block of tailCount and the rest. unbind re-resolves handles for the leading block and the rest
 * but leaves the middle block untouched. setCell writes into buffer starting after the leading
 * block.
 */
package app.sheet;

class ShapeSlice extends BufferedState {

    private int fixedCount;
    private int tailCount;

    public ShapeSlice(CellEvaluator view, Descriptor spec, Evaluator[] eval, int varIndex, int varCount, int fixedCount, int tailCount) {
        super(view, spec, eval, varIndex, varCount );
        this.fixedCount = fixedCount;
        this.tailCount = tailCount;
    }

    @Override
    public Attachable bindTo(CellEvaluator frame ) {
        // The copy is sized by segments but read from handles, so handles must be at least as long
        // as segments. A null frame keeps the current owner.
        Evaluator[] fn = new Evaluator[segments.length];
        System.arraycopy( handles, 0, fn, 0, fn.length );
        return new ShapeSlice(frame == null ? owner : frame, copy, fn, first, last, fixedCount, tailCount);
    }

    @Override
    public void unbind(CellEvaluator frame ) {
        super.unbind( frame );

        for( int index = 0; index < fixedCount; index++ ) {
            if( segments[index] != null ) {
                handles[index] = segments[index].resolve( frame );
            }
        }

        // Skips the tailCount middle entries; nothing runs when no segments lie past them.
        if( segments.length > this.fixedCount + this.tailCount ) {
            for( int index = this.fixedCount + this.tailCount; index < segments.length; index++ ) {
                if( segments[index] != null )  {
                    handles[index] = segments[index].resolve( frame );
                }
            }
        }
    }

    @Override
    public boolean setCell(int index, Evaluator value ) {
        // index is relative to the end of the leading block, e.g. fixedCount 2 and index 0 writes
        // buffer[2]; the result is false in every case.
        buffer[this.fixedCount + index] = value;
        return false;
    }
}
