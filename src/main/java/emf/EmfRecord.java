package emf;

import java.io.IOException;

/** An EMF record of a given type; its subclass writes the record's data. */
public abstract class EmfRecord {
    protected final int type;
    protected final int version;

    protected EmfRecord(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public abstract void write(int recordType, EmfWriter out) throws IOException;
}
