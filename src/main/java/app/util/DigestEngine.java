/*
 * Computes a 16-byte digest by buffering input into 64-byte blocks and folding each full block
 * into a four-word state. update tops up the buffer and runs processBlock each time a block
 * completes. digest pads the tail, appends the bit length, processes the last block or blocks and
 * writes out the state. Calling digest changes state and buffer without resetting them, so reset
 * must be called before hashing another message. All fields are shared, unsynchronized mutable
 * state.
 */
package app.util;

// MD4 message digest.
class DigestEngine {

    /**
     * Bytes of the current incomplete block; only the first bufferPos of them are valid.
     */
    private final byte buffer[] = new byte[64];
    private int state[];

    /**
     * Restores the fixed starting words and clears the counters; the old buffer contents can stay
     * because bufferPos marks what is valid.
     */
    public void reset() {
        bufferPos = 0;
        totalLength = 0L;
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    public void update(byte input[], int pos, int len) {
        // Counts bytes; finish multiplies by 8 to get the bit length.
        totalLength += len;
        // i is the room left in the block, and the loop runs while len covers it. Example:
        // bufferPos 60 and len 70 copy 4 bytes and process a block, then copy 64 and process
        // again, leaving 2 bytes buffered. An exactly full block is processed at once, so the
        // buffer never sits full between calls.
        for (int i = buffer.length - bufferPos; len >= i; i = buffer.length - bufferPos) {
            System.arraycopy(input, pos, buffer, bufferPos, i);
            processBlock(buffer, 0);
            len -= i;
            pos += i;
            bufferPos = 0;
        }

        System.arraycopy(input, pos, buffer, bufferPos, len);
        bufferPos += len;
    }

    /**
     * Goes through finish, so a second digest without reset gives a different result.
     */
    public byte[] digest() {
        byte result[] = new byte[16];
        finish(result, 0, 16);
        return result;
    }

    private int roundOne(int oldState, int state, int prevState, int prevPrevState, int block, int round) {
        // The selector takes prevState bits where state is set and prevPrevState bits where it is
        // clear (state ^ 0xffffffff is ~state). The message word is added and the sum is rotated
        // left by round bits; int addition wraps on overflow.
        int tempInt = oldState + ((state & prevState) | (prevPrevState & (state ^ 0xffffffff))) + block;
        return tempInt >>> 32 - round | tempInt << round;
    }

    private int roundThree(int oldState, int state, int prevState, int prevPrevState, int block, int round) {
        // Parity of the three words plus a fixed constant, then the same left rotation.
        int tempInt = oldState + (state ^ prevState ^ prevPrevState) + block + 0x6ed9eba1;
        return tempInt >>> 32 - round | tempInt << round;
    }

    private int roundTwo(int oldState, int state, int prevState, int prevPrevState, int block, int round) {
        // Majority function: a bit is set where at least two of the three inputs have it; a fixed
        // constant is added.
        int tempInt = oldState + (state & (prevState | prevPrevState) | prevState & prevPrevState) + block + 0x5a827999;
        return tempInt >>> 32 - round | tempInt << round;
    }

    private void writeState(byte result[], int pos) {
        // Each word is written low byte first, so the 16 bytes hold state[0] through state[3] in
        // order, starting at pos.
        for (int i = 0; i < state.length; i++) {
            for (int j = 0; j < 4; j++) {
                result[i * 4 + j + pos] = (byte) (state[i] >>> j * 8);
            }

        }

    }

    private void finish(byte result[], int pos, int size) {
        // Appends a single 1 bit as the byte 0x80, which is -128 as a signed byte.
        buffer[bufferPos++] = -128;
        // The last 8 bytes of a block hold the length. With 56 bytes buffered, bufferPos becomes
        // 57 > 56, so this block is zero-filled and processed and the padding goes on in a fresh
        // block. With 55 buffered, bufferPos becomes 56 and everything fits.
        if (bufferPos > buffer.length - 8) {
            for (; bufferPos < buffer.length; buffer[bufferPos++] = 0) ;
            processBlock(buffer, 0);
            bufferPos = 0;
        }
        for (; bufferPos < (buffer.length - 8); buffer[bufferPos++] = 0) ;
        long tempLong = totalLength * 8L;
        // Writes the bit count in 8 bytes, low byte first, which ends exactly at byte 64.
        for (int i = 0; i < 64; i += 8) {
            buffer[bufferPos++] = (byte) (int) (tempLong >>> i);
        }

        processBlock(buffer, 0);
        writeState(result, pos);
    }

    private void processBlock(byte input[], int pos) {
        for (int i = 0; i < words.length; i++) {
            // Reads 16 little-endian words; pos advances by four for each word.
            words[i] = input[pos++] & 0xff | (input[pos++] & 0xff) << 8 | (input[pos++] & 0xff) << 16 | (input[pos++] & 0xff) << 24;
        }

        // The pass works on copies, which are added back into state at the end so that each block
        // builds on the previous result.
        int tempVar0 = state[0];
        int tempVar1 = state[1];
        int tempVar2 = state[2];
        int tempVar3 = state[3];
        // First pass: words in order, shifts 3, 7, 11 and 19, with the updated variable rotating
        // each step.
        tempVar0 = roundOne(tempVar0, tempVar1, tempVar2, tempVar3, words[0], 3);
        tempVar3 = roundOne(tempVar3, tempVar0, tempVar1, tempVar2, words[1], 7);
        tempVar2 = roundOne(tempVar2, tempVar3, tempVar0, tempVar1, words[2], 11);
        tempVar1 = roundOne(tempVar1, tempVar2, tempVar3, tempVar0, words[3], 19);
        tempVar0 = roundOne(tempVar0, tempVar1, tempVar2, tempVar3, words[4], 3);
        tempVar3 = roundOne(tempVar3, tempVar0, tempVar1, tempVar2, words[5], 7);
        tempVar2 = roundOne(tempVar2, tempVar3, tempVar0, tempVar1, words[6], 11);
        tempVar1 = roundOne(tempVar1, tempVar2, tempVar3, tempVar0, words[7], 19);
        tempVar0 = roundOne(tempVar0, tempVar1, tempVar2, tempVar3, words[8], 3);
        tempVar3 = roundOne(tempVar3, tempVar0, tempVar1, tempVar2, words[9], 7);
        tempVar2 = roundOne(tempVar2, tempVar3, tempVar0, tempVar1, words[10], 11);
        tempVar1 = roundOne(tempVar1, tempVar2, tempVar3, tempVar0, words[11], 19);
        tempVar0 = roundOne(tempVar0, tempVar1, tempVar2, tempVar3, words[12], 3);
        tempVar3 = roundOne(tempVar3, tempVar0, tempVar1, tempVar2, words[13], 7);
        tempVar2 = roundOne(tempVar2, tempVar3, tempVar0, tempVar1, words[14], 11);
        tempVar1 = roundOne(tempVar1, tempVar2, tempVar3, tempVar0, words[15], 19);
        // Second pass: words by column (0, 4, 8, 12, then 1, 5, 9, 13 and so on), shifts 3, 5, 9
        // and 13.
        tempVar0 = roundTwo(tempVar0, tempVar1, tempVar2, tempVar3, words[0], 3);
        tempVar3 = roundTwo(tempVar3, tempVar0, tempVar1, tempVar2, words[4], 5);
        tempVar2 = roundTwo(tempVar2, tempVar3, tempVar0, tempVar1, words[8], 9);
        tempVar1 = roundTwo(tempVar1, tempVar2, tempVar3, tempVar0, words[12], 13);
        tempVar0 = roundTwo(tempVar0, tempVar1, tempVar2, tempVar3, words[1], 3);
        tempVar3 = roundTwo(tempVar3, tempVar0, tempVar1, tempVar2, words[5], 5);
        tempVar2 = roundTwo(tempVar2, tempVar3, tempVar0, tempVar1, words[9], 9);
        tempVar1 = roundTwo(tempVar1, tempVar2, tempVar3, tempVar0, words[13], 13);
        tempVar0 = roundTwo(tempVar0, tempVar1, tempVar2, tempVar3, words[2], 3);
        tempVar3 = roundTwo(tempVar3, tempVar0, tempVar1, tempVar2, words[6], 5);
        tempVar2 = roundTwo(tempVar2, tempVar3, tempVar0, tempVar1, words[10], 9);
        tempVar1 = roundTwo(tempVar1, tempVar2, tempVar3, tempVar0, words[14], 13);
        tempVar0 = roundTwo(tempVar0, tempVar1, tempVar2, tempVar3, words[3], 3);
        tempVar3 = roundTwo(tempVar3, tempVar0, tempVar1, tempVar2, words[7], 5);
        tempVar2 = roundTwo(tempVar2, tempVar3, tempVar0, tempVar1, words[11], 9);
        tempVar1 = roundTwo(tempVar1, tempVar2, tempVar3, tempVar0, words[15], 13);
        // Third pass: word order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15, shifts 3,
        // 9, 11 and 15.
        tempVar0 = roundThree(tempVar0, tempVar1, tempVar2, tempVar3, words[0], 3);
        tempVar3 = roundThree(tempVar3, tempVar0, tempVar1, tempVar2, words[8], 9);
        tempVar2 = roundThree(tempVar2, tempVar3, tempVar0, tempVar1, words[4], 11);
        tempVar1 = roundThree(tempVar1, tempVar2, tempVar3, tempVar0, words[12], 15);
        tempVar0 = roundThree(tempVar0, tempVar1, tempVar2, tempVar3, words[2], 3);
        tempVar3 = roundThree(tempVar3, tempVar0, tempVar1, tempVar2, words[10], 9);
        tempVar2 = roundThree(tempVar2, tempVar3, tempVar0, tempVar1, words[6], 11);
        tempVar1 = roundThree(tempVar1, tempVar2, tempVar3, tempVar0, words[14], 15);
        tempVar0 = roundThree(tempVar0, tempVar1, tempVar2, tempVar3, words[1], 3);
        tempVar3 = roundThree(tempVar3, tempVar0, tempVar1, tempVar2, words[9], 9);
        tempVar2 = roundThree(tempVar2, tempVar3, tempVar0, tempVar1, words[5], 11);
        tempVar1 = roundThree(tempVar1, tempVar2, tempVar3, tempVar0, words[13], 15);
        tempVar0 = roundThree(tempVar0, tempVar1, tempVar2, tempVar3, words[3], 3);
        tempVar3 = roundThree(tempVar3, tempVar0, tempVar1, tempVar2, words[11], 9);
        tempVar2 = roundThree(tempVar2, tempVar3, tempVar0, tempVar1, words[7], 11);
        tempVar1 = roundThree(tempVar1, tempVar2, tempVar3, tempVar0, words[15], 15);
        state[0] += tempVar0;
        state[1] += tempVar1;
        state[2] += tempVar2;
        state[3] += tempVar3;
    }

    /**
     * Between calls this stays from 0 to 63.
     */
    private int bufferPos;
    private long totalLength;
    /**
     * Scratch space for the current block's words, reused by every processBlock call.
     */
    private int words[] = new int[16];

    DigestEngine() {
        // reset writes into state, so state must be allocated first or reset throws
        // NullPointerException.
        state = new int[4];
        reset();
    }
}
