/*
 * Keeps a list of render states, tagged with a pool and with the series and block indexes given at
 * construction. add appends through BlobBuffer and returns the count minus one, which is the new
 * item's position when BlobBuffer.add appends.
 */
package app.sheet;

import app.sheet.BlobBuffer;

public class SeriesCollection extends ListBase
{
    private PoolList pool;
    private int seriesIndex;
    private int blockIndex;
    
    SeriesCollection(final PoolList pool, final int seriesIndex, final int blockIndex) {
        this.pool = pool;
        this.seriesIndex = seriesIndex;
        this.blockIndex = blockIndex;
    }
    
    int add(final RenderState state) {
        BlobBuffer.add(this.items, state);
        return this.getCount() - 1;
    }
    
    @Override
    public RenderState get(final int n) {
        // The cast assumes every stored item is a RenderState, which holds as long as items are
        // only added through add.
        return (RenderState) this.items.get(n);
    }
    
    public int getBlockIndex() {
        return this.blockIndex;
    }
    
    public int getSeriesIndex() {
        return this.seriesIndex;
    }
}
