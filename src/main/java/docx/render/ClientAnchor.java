package docx.render;

/** One record of a Windows metafile: its function code and the parameter bytes that follow it. */
public class ClientAnchor {
    private final int function;
    private final byte[] data;

    public ClientAnchor(int function, byte[] data) {
        this.function = function;
        this.data = data;
    }

    public int getFunction() {
        return function;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataSize() {
        return data.length;
    }
}
