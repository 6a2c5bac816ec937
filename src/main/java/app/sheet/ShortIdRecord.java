/*
 * Builds record 245, whose payload is each Integer id in list order converted to a two-byte short;
 * an empty list gives an empty payload.
 */
package app.sheet;
import app.util.ValueConverter;

import java.util.ArrayList;

class ShortIdRecord extends RecordBase{

    ShortIdRecord(ArrayList ids) {
        this.setRecordId(245);
        this.setLength((short)(ids.size() * 2));
        this.data = new byte[this.getLength()];

        int pos = 0;
        for (int i = 0; i < ids.size(); i++) {

            byte[] bytes = ByteCodec.toBytes(ValueConverter.toShort((Integer)ids.get(i)));
            System.arraycopy(bytes, 0, this.data, pos, 2);
            pos += 2;
        }
    }
}
