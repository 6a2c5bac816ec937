package app.sheet;

/**
 * The lengths of a run of blocks: the stride of one block, the span of blocks start to end (both
 * inclusive), and advance, which moves a position (block index and two in-block counts) on.
 */
interface RunLengths {
    int getStride(int blockIndex);

    int getSpan(int startBlock, int endBlock);

    void advance(int[] pos);
}
