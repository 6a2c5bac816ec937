/*
 * Pull-style reader that feeds bytes from a wrapped stream through a CompressionStream in 512-byte
 * chunks and writes its output straight into the caller's array. Each read loops, refilling input
 * once the engine has consumed it. It stops when output appears, when the engine reports the end,
 * or when input runs out.
 */
package app.sheet;

import java.io.IOException;
import java.io.InputStream;

class DecompressingInputStream {

    private boolean endOfInput;
    protected boolean decompressing;
    protected InputStream stream;
    protected int bufferSize;
    protected int bufferLength;
    protected byte[] singleByteBuffer;
    protected byte[] inputBuffer;
    protected CompressionStream inflater;

    public DecompressingInputStream(InputStream inputStream) {
        this(inputStream, false);
    }

    public DecompressingInputStream(InputStream inputStream, boolean noWrap) {
        inflater = new CompressionStream();
        inputBuffer = new byte[512];
        singleByteBuffer = new byte[1];
        endOfInput = false;
        bufferSize = 512;
        bufferLength = 0;
        stream = inputStream;
        inflater.initInflateDefault(noWrap);
        decompressing = false;
        inflater.input = inputBuffer;
        inflater.inputOffset = 0;
        inflater.inputAvail = 0;
    }

    /**
     * Returns the requested length minus the output space left, so asking for 100 with 40 left
     * gives 60. A request for 0 returns 0 without reading.
     */
    public int read(byte[] buffer, int bufferOffset, int bufferLength)
            throws IOException {
        if (bufferLength == 0) {
            return 0;
        }
        inflater.output = buffer;
        inflater.outputOffset = bufferOffset;
        inflater.outputAvail = bufferLength;
        while (true) {
            // Refills only after all buffered input is used. At end of stream inputAvail goes back
            // to 0 and endOfInput stays set.
            if (inflater.inputAvail == 0 && !endOfInput) {
                inflater.inputOffset = 0;
                inflater.inputAvail = stream.read(inputBuffer, 0, bufferSize);
                if (inflater.inputAvail == -1) {
                    inflater.inputAvail = 0;
                    endOfInput = true;
                }
            }
            
            int result;
            if (decompressing) {
                
                // Passes the field bufferLength, not the parameter of that name.
                result = inflater.deflateStep(this.bufferLength);
            
            } else {
                
                result = inflater.inflate(this.bufferLength);
            
            }
            if (endOfInput && result == -5) {
                break;
            }
            // Codes 0 and 1 mean progress. If nothing was written and either input has ended or
            // code 1 came back, the read reports -1. With code 0 and no output yet, the loop reads
            // more input.
            if ((result == 0 || result == 1)) {
                if ((endOfInput || result == 1)
                        && inflater.outputAvail == bufferLength) {
                    return -1;
                }
                int bytesRead = inflater.outputAvail;
                if (bytesRead != bufferLength || result != 0) {
                    return bufferLength - bytesRead;
                }
                continue;
            }
            throw new IOException(
                    new StringBuilder().append(decompressing ? "de" : "in")
                    .append("flating: ").append(inflater.message)
                    .toString());
        }
        
        return -1;
    
    }

}
