/*
 * Keeps a growable byte sequence in separately allocated chunks, so growing never moves bytes
 * already written; only the small array of chunk references is reallocated. One cursor (position,
 * chunkIndex, chunkOffset, currentChunk) is shared by reads, writes, seeks and skips, so a read
 * right after a write continues where the write stopped unless seek moves it. Writing at length
 * appends, while writing below it overwrites and extends length only if it runs past the end. view
 * builds ChunkedView readers from the chunk arrays and their valid byte counts, optionally copying
 * a mostly empty last chunk.
 */
package app.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


/**
 * growable byte buffer stored in an array of chunks.
 * Also usable as an OutputStream: writing at the end of the buffer increases its length
 */
public class ChunkedBuffer extends OutputStream implements BufferView {
    private final static int MAX_INCREASE = 8 << 20;  // once the chunk size reaches this value, new chunks stop doubling
    private final static int MAX_CHUNKS = 64;   // once the number of chunks reaches this value, chunk-array grows linearly
    /**
     * Kept equal to chunks[chunkIndex], with chunkOffset as the cursor inside it, so position is
     * the summed lengths of earlier chunks plus chunkOffset; chunkOffset may equal the chunk
     * length, meaning the next byte goes to the following chunk.
     */
    private byte [] currentChunk;
    /**
     * Slots after the last allocated chunk are null; a slot is filled only when a write first
     * reaches it, and a chunk allocated earlier is reused when a write reaches it again.
     */
    private byte [][] chunks;
    private long length;
    private long position;
    private int chunkIndex;
    private int chunkOffset;


    /**
     * n is the size of the first chunk and the base for doubling, e.g. n = 16 gives chunks of 16,
     * 32, 64 bytes as data is appended; the reference array starts with two slots.
     */
    public ChunkedBuffer(int n){
        currentChunk = new byte [n];
        chunks = new byte[2][];
        length = 0;
        position = 0;
        chunks[0] = currentChunk;
        chunkIndex = chunkOffset = 0;
    }

    /**
     * Builds a ChunkedView from the chunk arrays, a zero start offset per chunk and the count of
     * valid bytes in each chunk. needCopy asks for a detached copy of a last chunk that is under
     * two thirds full; fuller chunks are passed as they are.
     */
    public BufferInputStream view(boolean needPacking, boolean needCopy){
        int numChunks, runningChunkOffset = chunkIndex;
        // All data sits in the first chunk. Two-thirds test example: a 100-byte chunk with length
        // 60 gives 60 + 30 = 90 < 100, so 60 bytes are copied; length 70 gives 105, so the chunk
        // itself is passed.
        if(runningChunkOffset == 0 && length <= currentChunk.length){
            if(needCopy && (length >> 1) + length < currentChunk.length){ // we take a copy of the buffer only if it is less than 2/3 of the last chunk
                byte [] data = new byte[(int)length];
                System.arraycopy(currentChunk, 0, data, 0, data.length);
                return new ChunkedView(new byte[][] {data}, new int[1], new int[] {data.length}, needPacking);
            }
            return new ChunkedView(new byte[][] {currentChunk}, new int[1], new int[] {(int)length}, needPacking);
        }
        // With the cursor at the end no chunk after chunkIndex holds data, so scanning stops
        // there; otherwise data may lie past the cursor and all slots are candidates.
        if(position == length)
            numChunks = chunkIndex + 1;
        else
            numChunks = chunks.length;
        int [] offsets = new int[numChunks];
        long delta = 0;
        // Records each chunk's valid byte count and trims offsets at the chunk holding the last
        // byte. Example: chunks of 4, 8 and 16 bytes with length 10: chunk 0 gives 4 (delta 4),
        // chunk 1 reaches delta 12 and gives 8 - 2 = 6, so offsets becomes {4, 6}.
        for (int i = 0; i < numChunks; ++i) {
            if((delta += chunks[i].length) < length)
                offsets[i] = chunks[i].length;
            else {
                offsets[i] = chunks[i].length - (int) (delta - length);
                if(i + 1 < numChunks) {
                    int [] tmp = new int[i + 1];
                    System.arraycopy(offsets, 0, tmp, 0, tmp.length);
                    offsets = tmp;
                }
                break;
            }
        }
        // Fewer used chunks than slots: the view gets a new array holding only the used chunk
        // references, the last one copied when under two thirds full.
        if(needCopy && offsets.length < chunks.length){
            byte [][] actualChunks = new byte[offsets.length][];
            System.arraycopy(chunks, 0, actualChunks, 0, actualChunks.length - 1);
            byte [] lastChunk = chunks[actualChunks.length - 1];
            int lastOffset = offsets[actualChunks.length - 1];
            if((lastOffset >> 1) + lastOffset < lastChunk.length){
                byte [] copy = new byte[lastOffset];
                System.arraycopy(lastChunk, 0, copy, 0, copy.length);
                lastChunk = copy;
            }
            actualChunks[actualChunks.length - 1] = lastChunk;
            return new ChunkedView(actualChunks, new int[offsets.length], offsets, needPacking);
        }
        // Every slot is used, so a new reference array is built only when the last chunk is
        // actually copied.
        if(needCopy) {
            byte[] lastChunk = chunks[offsets.length - 1];
            int lastOffset = offsets[offsets.length - 1];
            if ((lastOffset >> 1) + lastOffset < lastChunk.length) {
                byte[] copy = new byte[lastOffset];
                System.arraycopy(lastChunk, 0, copy, 0, copy.length);
                lastChunk = copy;
                byte [][] actualChunks = new byte [offsets.length][];
                System.arraycopy(chunks, 0, actualChunks, 0, actualChunks.length - 1);
                actualChunks[actualChunks.length - 1] = lastChunk;
                return new ChunkedView(actualChunks, new int[offsets.length], offsets, needPacking);
            }
        }
        // No copy requested or needed: the view receives this buffer's own chunk array.
        return new ChunkedView(chunks, new int[offsets.length], offsets, needPacking);
    }

    @Override
    public long length() {
        return length;
    }

    /**
     * Overwrites at the cursor when position < length, otherwise appends and grows length by one.
     * A full chunk sends the byte to the next slot, reusing an existing chunk or allocating one
     * twice the full chunk's size; from MAX_INCREASE on, new chunks keep the same size.
     */
    @Override
    public void writeByte(byte b) throws IOException {
        if(position < length)
            ++position;
        else
            position = ++length;
        if(chunkOffset < currentChunk.length){
            currentChunk[chunkOffset++] = b;
            return;
        }
        if(++chunkIndex < chunks.length){
            if((currentChunk = chunks[chunkIndex]) == null)
                chunks[chunkIndex] = currentChunk = new byte[chunkOffset < MAX_INCREASE ? chunkOffset << 1 : chunkOffset];
        }
        else {  // increase the chunk array
            int len;
            // The reference array doubles up to MAX_CHUNKS slots, then grows by 16 slots each
            // time: 2, 4, ..., 64, 80, 96.
            byte [][] tmp = new byte[(len = chunks.length) < MAX_CHUNKS ? len << 1 : len + (MAX_CHUNKS / 4)][];
            System.arraycopy(chunks, 0, tmp, 0, chunks.length);
            chunks = tmp;
            chunks[chunkIndex] = currentChunk = new byte[chunkOffset < MAX_INCREASE ? chunkOffset << 1 : chunkOffset];
        }
        currentChunk[0] = b;
        chunkOffset = 1;
    }


    @Override
    public void write(int i) throws IOException {
        writeByte((byte)i);
    }

    /**
     * Updates position and length first, then copies: into the current chunk if the bytes fit,
     * else by topping up the current chunk and overwriting existing later chunks whole until the
     * rest fits.
     */
    @Override
    public void write(byte[] bytes, int startIndex, int totalBytes) throws IOException {
        if(position < length){
            if((position += totalBytes) > length)
                length = position;
        }
        else
            position = length += totalBytes;
        if(chunkOffset + totalBytes <= currentChunk.length) {
            System.arraycopy(bytes, startIndex, currentChunk, chunkOffset, totalBytes);
            chunkOffset += totalBytes;
            return;
        }
        // use several chunks to write data
        if(chunkOffset < currentChunk.length){
            int n = currentChunk.length - chunkOffset;
            System.arraycopy(bytes, startIndex, currentChunk, chunkOffset, n);
            totalBytes -= n;
            startIndex += n;
            chunkOffset = currentChunk.length;
        }
        while(++chunkIndex < chunks.length){
            // take next chunk
            if((currentChunk = chunks[chunkIndex]) == null){
                // The first missing chunk is sized for all remaining bytes, so the copy ends here.
                // Example: after a full 4-byte chunk with 9 bytes left, max(9, 4 << 1) = 9 bytes
                // are allocated.
                chunks[chunkIndex] = currentChunk = new byte[Math.max(totalBytes, chunkOffset < MAX_INCREASE ? chunkOffset << 1 : chunkOffset)];
                System.arraycopy(bytes, startIndex, currentChunk, 0, totalBytes);
                chunkOffset = totalBytes;
                return;
            }
            if(totalBytes <= currentChunk.length){
                System.arraycopy(bytes, startIndex, currentChunk, 0, totalBytes);
                chunkOffset = totalBytes;
                return;
            }
            // fill the whole chunk and continue with the next one
            System.arraycopy(bytes, startIndex, currentChunk, 0, currentChunk.length);
            startIndex += currentChunk.length;
            totalBytes -= currentChunk.length;
            // The full chunk's length becomes the base for sizing the next new chunk.
            chunkOffset = currentChunk.length;
        }
        // increase the chunk array
        int len;
        byte [][] tmp = new byte[(len = chunks.length) < MAX_CHUNKS ? len << 1 : len + (MAX_CHUNKS / 4)][];
        System.arraycopy(chunks, 0, tmp, 0, chunks.length);
        chunks = tmp;
        chunks[chunkIndex] = currentChunk = new byte[Math.max(totalBytes, chunkOffset < MAX_INCREASE ? chunkOffset << 1 : chunkOffset)];
        System.arraycopy(bytes, startIndex, currentChunk, 0, totalBytes);
        chunkOffset = totalBytes;
    }

    /**
     * Only records the new length; no bytes are cleared or allocated. A cursor beyond the new end
     * is moved back through seek, which also recomputes chunkIndex and chunkOffset.
     */
    @Override
    public void setLength(long n) {
        if(n == length)
            return;
        length = n;
        if(position > length)
            seek(length);
    }

    /**
     * Targets past length are clamped to length. The chunk is found by subtracting chunk lengths,
     * and a target on a chunk boundary stays at the end of the earlier chunk: with chunks of 4 and
     * 8 bytes, seek(6) gives chunk 1 offset 2, seek(4) gives chunk 0 offset 4.
     */
    @Override
    public void seek(long n) {
        if(position == n)
            return;
        if(n > length)
            position = n = length;
        else
            position = n;
        if(chunks[0].length < n) {
            n -= chunks[0].length;
            for (chunkIndex = 1; chunks[chunkIndex].length < n; ++chunkIndex)
                n -= chunks[chunkIndex].length;
            currentChunk = chunks[chunkIndex];
        }
        else
            currentChunk = chunks[chunkIndex = 0];
        chunkOffset = (int)n;
    }

    /**
     * Copies the first length bytes chunk by chunk into one array; a length above
     * Integer.MAX_VALUE cannot fit an array and raises IOException.
     */
    @Override
    public byte[] toByteArray() throws Exception {
        if(length > Integer.MAX_VALUE)
            throw new IOException("Length out of bound of array: " + this.length);
        byte [] data = new byte[(int)length];
        if(data.length <= chunks[0].length)
            System.arraycopy(chunks[0], 0, data, 0, data.length);
        else{
            System.arraycopy(chunks[0], 0, data, 0, chunks[0].length);
            int offset = chunks[0].length, numBytes = data.length - chunks[0].length;
            for(int i = 1;; ++i){
                if(chunks[i].length < numBytes){
                    System.arraycopy(chunks[i], 0, data, offset, chunks[i].length);
                    offset += chunks[i].length;
                    numBytes -= chunks[i].length;
                }
                else{
                    System.arraycopy(chunks[i], 0, data, offset, numBytes);
                    break;
                }
            }
        }
        return data;
    }

    @Override
    public InputStream asInputStream() throws Exception {
        return new ViewInputStream(this);
    }

    /**
     * Moves the cursor within 0..length and returns how far it actually moved: positive forward,
     * negative backward, 0 when n is 0 or when moving forward from the end.
     */
    @Override
    public long skip(long n) {
        if(n > 0){
            if(position == length)
                return 0;
            position += n;
            if(position > length) {
                n -= (position - length);
                position = length;
            }
            // Forward move crossing chunks: rest counts bytes beyond the current chunk, subtracted
            // chunk by chunk until it fits.
            if(chunkOffset + n <= currentChunk.length)
                chunkOffset += n;
            else{
                long rest = (n + chunkOffset) - currentChunk.length;
                while ((currentChunk = chunks[++chunkIndex]).length < rest)
                    rest -= currentChunk.length;
                chunkOffset = (int)rest;
            }
            return n;
        }
        // negative skip moves backwards and returns a negative count
        n = -n;
        // Going back past the start stops at position 0 and reports only the distance actually
        // moved.
        if(position <= n) {
            n = position;
            position = chunkIndex = chunkOffset = 0;
            currentChunk = chunks[0];
            return -n;
        }
        position -= n;
        if(chunkOffset >= n) {
            chunkOffset -= (int)n;
            return -n;
        }
        // Example: chunks of 4 and 8 bytes, position 6 (chunk 1, offset 2), skip(-3): rest = 1, so
        // the cursor lands in chunk 0 at offset 4 - 1 = 3, position 3.
        long rest = n - chunkOffset;
        while ((currentChunk = chunks[--chunkIndex]).length < rest)
            rest -= currentChunk.length;
        chunkOffset = currentChunk.length - (int)rest;
        return -n;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public InputStream newStream() {
        return view(false, false);
    }

    @Override
    public boolean isReadable() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    /**
     * Passes needPacking = true and needCopy = false to view; openView returns this same kind of
     * view.
     */
    public BufferInputStream compactView(){
        return this.view(true, false);
    }

    @Override
    public long position() {
        return position;
    }

    /**
     * The buffer is its own output stream, so stream writes go through write and writeByte at the
     * shared cursor.
     */
    @Override
    public OutputStream asOutputStream() {
        return this;
    }

    @Override
    public BufferView openView() throws Exception {
        return compactView();
    }

    /**
     * Returns -1 at length; when the cursor sits at the end of a chunk it steps into the next one
     * and returns its first byte.
     */
    @Override
    public int read() throws IOException {
        if(position >= length)
            return -1;
        ++position;
        if (chunkOffset < currentChunk.length)
            return currentChunk[chunkOffset++] & 0xFF;
        currentChunk = chunks[++chunkIndex];
        chunkOffset = 1;
        return currentChunk[0] & 0xFF;
    }

    /**
     * Clamps the request to the bytes left before length, so at the end it returns 0 rather than
     * -1. Copies the rest of the current chunk, then whole chunks while they hold fewer than the
     * needed bytes, then the tail, leaving the cursor after it.
     */
    @Override
    public int read(byte[] bytes, int startIndex, int totalBytes) throws IOException {
        if((position += totalBytes) > length) {
            totalBytes -= (int)(position - length);
            position = length;
        }
        if(chunkOffset + totalBytes <= currentChunk.length){
            System.arraycopy(currentChunk, chunkOffset, bytes, startIndex, totalBytes);
            chunkOffset += totalBytes;
            return totalBytes;
        }
        int remaining = currentChunk.length - chunkOffset;
        System.arraycopy(currentChunk, chunkOffset, bytes, startIndex, remaining);
        startIndex += remaining;
        long n = totalBytes - remaining;
        while(true){
            currentChunk = chunks[++this.chunkIndex];
            if(currentChunk.length < n){
                System.arraycopy(currentChunk, 0, bytes, startIndex, currentChunk.length);
                startIndex += currentChunk.length;
                n -= currentChunk.length;
            }
            else {
                System.arraycopy(currentChunk, 0, bytes, startIndex, (int)n);
                chunkOffset = (int)n;
                return totalBytes;
            }
        }
    }
}
