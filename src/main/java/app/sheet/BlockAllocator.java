package app.sheet;

import java.util.ArrayList;

/**
 * Allocates item blocks of 1024 entries and tracks their usage.
 *
 */
class BlockAllocator
{ // block information cache

    /**
     * Number of blocks handed out. Only its low 16 bits serve as a block ID, so IDs wrap to 0
     * after 65535.
     */
    private int blockCount;

    /**
     * Gets the next size, in steps of 1024 items.
     *
     * @return next block size
     */
    private int computeNextSize()
    {
        // Example: 3 blocks give 3 * 1024 + 1 = 3073. If start lies beyond the existing blocks,
        // the size skips past it instead. With start 5000 that gives (4 + 1) * 1024 + 1 = 5121.
        int size = blocks.size() * 1024 + 1;
        if (size < getSizeInfo().start && (int)Math.ceil((double)(getSizeInfo().start - 1) / 1024.00) > blocks.size())//reserved blocks
        {
            size = (getSizeInfo().start / 1024 + 1) * 1024 + 1;
        }
        return size;
    }

    int getBlockSize()
    {
        // Example: 3 blocks give 3 * 8 + 16 = 40.
        return (blocks.size() * 8 + 16);
    }

    BlockRef allocate(ElementList elements, ShapeContext shape)
    {
        // Incremented first, so the first allocated block gets ID 1.
        blockCount++;
        Coordinates val = new Coordinates();
        val.x = blockCount & 0xFFFF;
        val.y = 1;
        // A new block starts with one used item, while blocks added by extend start empty.
        BlobBuffer.add(blocks, val);
        // Recomputed after the add, so the returned reference reflects the new block count.
        getSizeInfo().start = computeNextSize();
        getSizeInfo().end = 1;
        getSizeInfo().step = 1;
        return new BlockRef(elements, shape, blockCount & 0xFFFF, getSizeInfo().start - 1);
    }

    void setBlockCount(int blockCount)
    {
        this.blockCount = blockCount;
    }

    /**
     * Appends blockCount empty blocks with the given ID.
     *
     * @param blockCount Block count
     * @param id         block ID
     */
    void extend(int id, int blockCount)
    {
        for (int i = 0; i < blockCount; i++)
        {
            Coordinates val = new Coordinates();
            val.x = id;
            val.y = 0;
            BlobBuffer.add(blocks, val);
        }
        getSizeInfo().start = this.computeNextSize();
    }

    void copyFrom(BlockAllocator other)
    {
        // Each entry is a new Coordinates object, so later edits to one allocator's entries do not
        // touch the other's.
        this.sizeInfo.copyFrom(other.sizeInfo);

        this.blockCount = other.blockCount;
        blocks.clear();
        for (int i = 0; i < other.blocks.size(); i++)
        {
            Coordinates item = (Coordinates)other.blocks.get(i);
            Coordinates item2 = new Coordinates();
            item2.copyFrom(item);
            BlobBuffer.add(blocks, item2);
        }
    }

    RangeState getSizeInfo()
    {
        return sizeInfo;
    }

    void release(int id, int uniqueRefCount)
    {
        getSizeInfo().end -= uniqueRefCount;
        // Searches from the end, so only the most recent block with this ID is reduced.
        for (int i = blocks.size() - 1; i >= 0; i--)
        {
            Coordinates item = (Coordinates)blocks.get(i);
            if (item.x == id)
            {
                item.y -= uniqueRefCount;
                break;
            }
        }
    }

    /**
     * Extend and return the new total item count.
     * It will be -1 if nothing to extend.
     *
     * @param id    BlockRef ID
     * @param count BlockRef block Count
     * @return Total item count, -1 is nothing to extend.
     */
    int grow(int id, int count)
    {
        int i, total;
        //find block ID
        for (i = blocks.size() - 1; i >= 0; i--)
        {
            Coordinates item = (Coordinates)blocks.get(i);
            if (item.x == id)
            {
                // A new block is added only when y + count falls in 1024..2047. Only the last
                // block with this ID is checked.
                if ((item.y + count) / 1024 == 1)
                {//extend right block
                    Coordinates val = new Coordinates();
                    val.x = id;
                    val.y = 1;
                    BlobBuffer.add(blocks, val);
                    total = blocks.size() * 1024 + 1;
                    if (total < getSizeInfo().start && (int)Math.ceil((double)(getSizeInfo().start - 1) / 1024.00) > blocks.size())//reserved blocks
                    {
                        total = (getSizeInfo().start / 1024 + 1) * 1024 + 1;
                    }
                    // Unlike computeNextSize this is one lower, e.g. 3 blocks give 3072.
                    total--;
                    getSizeInfo().start = total;
                    return getSizeInfo().start;
                }
                else
                {
                    break;
                }
            }
        }
        return -1;
    }

    ArrayList getBlocks()
    {
        return blocks;
    }

    int getBlockCount()
    {
        return blockCount;
    }

    /**
     * Adds count items to the block with the given ID and returns the new total item count
     * when a new block was started.
     * It will be -1 otherwise.
     *
     * @param id    BlockRef ID
     * @param count BlockRef block count
     * @return total item count, -1 if no new block was started.
     */
    int shrink(int id, int count)
    {
        int i, total;
        // end counts added items, and release subtracts them again.
        getSizeInfo().end += count;
        //find block ID
        for (i = blocks.size() - 1; i >= 0; i--)
        {
            Coordinates item = (Coordinates)blocks.get(i);
            if (item.x == id)
            {
                // If the ID owns the last block and start does not reach past the blocks, one
                // block is reserved. With 2 blocks start becomes 3 * 1024 + 1 = 3073.
                if (i == blocks.size() - 1 && (getSizeInfo().start / 1024 <= blocks.size()))
                {//reserve blocks
                    getSizeInfo().start = (blocks.size() + 1) * 1024 + 1;
                }
                item.y += count;
                // Only a single added item can start a new block, when y reaches 1025, 2049 and so
                // on. For example, y 1025 drops back to 1024 and the new block holds the one item.
                if (count == 1 && item.y != 1 && item.y % 1024 == 1)
                {//add new block
                    item.y--;
                    Coordinates val = new Coordinates();
                    val.x = id;
                    val.y = 1;
                    BlobBuffer.add(blocks, val);
                    total = blocks.size() * 1024 + 1;
                    if (total < getSizeInfo().start && (int)Math.ceil((double)(getSizeInfo().start - 1) / 1024.00) > blocks.size())//reserved blocks
                    {
                        total = (getSizeInfo().start / 1024 + 1) * 1024 + 1;
                    }
                    getSizeInfo().start = total;
                    return getSizeInfo().start;
                }
                break;
            }
        }
        return -1;
    }

    private ShapeContext owner;
    private ArrayList blocks;
    private RangeState sizeInfo;

    /**
     * construction.
     *
     * @param owner the owning shape context
     */
    BlockAllocator(ShapeContext owner)
    {
        this.owner = owner;
        blocks = new ArrayList();
        sizeInfo = new RangeState();
    }
}
