/*
 * Accumulates a CRC-32 across every update call; getCrc returns the running value.
 */
package app.util;

import java.util.zip.CRC32;

public class CrcChecksum {
    CRC32 crc = new CRC32();

    public long getCrc() {
        return crc.getValue();
    }

    public void update(byte []data) {
        crc.update(data);
    }
}
