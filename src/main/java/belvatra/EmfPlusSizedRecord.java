/*
 * Abstract record type fixed at 16392 that also makes each subclass report a payload size.
 */
package belvatra;

public abstract class EmfPlusSizedRecord extends EmfPlusRecord {

    public int getType() {
        return 16392;
    }

    public abstract int getPayloadSize();

}
