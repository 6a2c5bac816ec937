/*
 * Base of all records: write emits one record and returns its byte count, which equals getSize in
 * each subclass here.
 */
package belvatra;

import java.io.IOException;

import emf.EmfWriter;

public abstract class EmfPlusRecord {

    public abstract int write(EmfWriter out)
            throws IOException;

    public abstract int getType();

    public abstract int getSize();
}
