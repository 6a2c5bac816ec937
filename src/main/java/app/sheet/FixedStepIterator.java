/*
 * Run lengths in which every block has the same stride. advance moves a cursor held in three slots
 * (block index, offset within the block, and a signed distance) and rewrites it as block, offset,
 * and room left in that block.
 */
package app.sheet;

class FixedStepIterator implements RunLengths {

    private int step;

    FixedStepIterator(int chunk) {
        this.step = chunk;
    }

    @Override
     public int getStride(int blockIndex) {
        return this.step;
    }

    @Override
     public int getSpan(int startBlock, int endBlock) {
        // Both ends count: blocks 2 to 4 with step 10 span 30.
        int total = endBlock - startBlock + 1;
        return total * this.step;
    }

    @Override
     public void advance(int[] pos) {
        int block = pos[0];
        // A negative third slot moves backward; with step 10, {3, 2, -15} is position 17 and
        // becomes {1, 7, 3}.
        if (pos[2] < 0) {
            int misalignment = -pos[2] - pos[1];
            if (misalignment <= 0) {
                pos[2] = -misalignment;
                pos[1] = 0;
                // The move stays inside the current block, so it is redone as a forward move from
                // the block start.
                this.advance(pos);
                return;
            }
            if (this.step == 0) {
                pos[0] = block;
                pos[1] = 0;
                pos[2] = this.step;
                return;
            }
            int fullChunks = (misalignment - 1) / this.step;

            // moving back past the first block clamps to its start
            if (block <= fullChunks) {
                pos[0] = 0;
                pos[1] = 0;
                pos[2] = this.step;
                return;
            }
            misalignment -= fullChunks * this.step;
            pos[0] = block - fullChunks - 1;
            pos[1] = this.step - misalignment;
            pos[2] = misalignment;
            return;
        }
        int offset = pos[1] + pos[2];
        if (this.step == 0) {
            pos[0] = block - 1;
            pos[1] = offset;
            pos[2] = -offset;
            return;
        }
        // With step 10, {2, 3, 15} gives offset 18, one full chunk and remainder 8, so {3, 8, 2};
        // the remainder runs from 1 to step, so a move ending exactly on a block end stays in that
        // block.
        int fullChunks = (offset - 1) / this.step;
        int remainder = offset - fullChunks * this.step;
        pos[0] = block + fullChunks;
        pos[1] = remainder;
        pos[2] = this.step - remainder;
    }
}
