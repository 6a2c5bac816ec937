package app.sheet;

/**
 * A drawing's share of the workbook's shape ids: its block id in the ShapeContext's
 * BlockAllocator, the id its shapes count up from, and how many shapes it has registered.
 * Shape ids run baseId + 1, baseId + 2 ...; when the allocator opens a new block of 1024 for
 * this id, the next shapes continue from that block's start.
 */
class BlockRef {
    private final ElementList elements;
    private final ShapeContext context;
    private final int id;
    private final int baseId;
    private final Counter counter = new Counter();
    private int lastShapeId;

    BlockRef(ElementList elements, ShapeContext context, int id, int baseId) {
        this.elements = elements;
        this.context = context;
        this.id = id;
        this.baseId = baseId;
        this.lastShapeId = baseId;
    }

    /**
     * A drawing whose id is known (read from a file): its first block starts at id * 1024.
     */
    BlockRef(ElementList elements, ShapeContext context, int id) {
        this(elements, context, id, id * 1024);
    }

    ShapeContext getContext() {
        return context;
    }

    int getBaseId() {
        return baseId;
    }

    Counter getCounter() {
        return counter;
    }

    /**
     * Gives the shape the next shape id of this drawing and counts it.
     */
    void register(Shape shape) {
        int blockStart = context.getBlockAllocator().grow(id, 1);
        lastShapeId = blockStart != -1 ? blockStart + 1 : lastShapeId + 1;
        counter.value++;
        shape.getProperties().getShapeRecord().setShapeId(lastShapeId);
    }

    /**
     * Registers the shape and adds its picture bytes to the reference table; returns the
     * picture's order (1-based position in the table).
     */
    int registerWithData(Shape shape, byte[] data) {
        register(shape);
        return context.getReferenceTable().addRef(data) + 1;
    }

    /**
     * Drawing container header (8), drawing record (8 + 8) and group container header (8).
     */
    int getHeaderSize() {
        return 32;
    }

    /**
     * Writes the drawing container header with the given length, the drawing record (shape count,
     * last shape id; the instance is the block id), the group container header and the group's own
     * 48-byte shape (container, group record and shape record: group, patriarch); returns the
     * position after them.
     */
    int writeLayout(byte[] data, int pos, int length, int groupLength) {
        data[pos] = 15;
        data[pos + 2] = 2;
        data[pos + 3] = -16;
        System.arraycopy(ByteCodec.intToBytes(length), 0, data, pos + 4, 4);
        pos += 8;
        System.arraycopy(ByteCodec.shortToBytes(id << 4), 0, data, pos, 2);
        data[pos + 2] = 8;
        data[pos + 3] = -16;
        data[pos + 4] = 8;
        System.arraycopy(ByteCodec.intToBytes(counter.value), 0, data, pos + 8, 4);
        System.arraycopy(ByteCodec.intToBytes(lastShapeId), 0, data, pos + 12, 4);
        pos += 16;
        data[pos] = 15;
        data[pos + 2] = 3;
        data[pos + 3] = -16;
        System.arraycopy(ByteCodec.intToBytes(groupLength), 0, data, pos + 4, 4);
        pos += 8;
        System.arraycopy(new byte[]{15, 0, 4, -16, 40, 0, 0, 0, 1, 0, 9, -16, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 10, -16, 8, 0, 0, 0, 0, 0, 0, 0, 5}, 0, data, pos, 45);
        System.arraycopy(ByteCodec.intToBytes(getBaseId()), 0, data, pos + 40, 4);
        return pos + 48;
    }

    /**
     * The bytes of the group container's contents: the sheet's own group shape (48) and the
     * records of every shape.
     */
    int getRawSize() {
        int size = 48;
        for (int i = 0; i < elements.getCount(); i++) {
            size += elements.get(i).getBaseline();
        }
        return size;
    }

    /**
     * The number of shapes registered in the drawing.
     */
    static final class Counter {
        private int value;

        int getValue() {
            return value;
        }

        void setValue(int value) {
            this.value = value;
        }
    }
}
