/*
 * Abstract record type that always reports type 16392 and makes each subclass supply a payload
 * size.
 */
package belvatra;

public abstract class EmfPlusAbstractSizedRecord extends EmfPlusRecord {

    public int getType() {
        return 16392;
    }

    public abstract int getPayloadSize();
}
