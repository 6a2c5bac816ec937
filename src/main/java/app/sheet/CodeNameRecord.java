package app.sheet;

import app.sheet.ByteCodec;

/*
<SingleStringRecordBody> = <cch> <fHighByte> <rgb>
Where
cch unsignedInt[2] 
Length of the string. 

fHighByte	
A string is high-byte or low-byte. 
	0: The string is a low-byte string.
	1: The string is a high-byte string.

*/

class CodeNameRecord extends RecordBase {

        /**
         * Constructor
         */
        CodeNameRecord() {
                super();
                setType(442);
        }


        /**
         * The record is two length bytes, one flag byte, then the text bytes; "abc" in compact
         * form gives a length of 6.
         */
        void encodeText(String s) {
                byte[] text = StringCodec.toCompactBytes(s);
                int len = 3 + ((text == null) ? 0 : text.length);
                setLength((short)len);

                // Allocate a new array
                data = new byte[getLength()];

		// A null conversion leaves only the three zero header bytes.
		if(text != null){
			// The length field holds the character count, not the byte count.
			byte lenbytes[] = ByteCodec.encodeShort(s.length());
			System.arraycopy(lenbytes, 0, data, 0, 2);
			// One byte per character gives flag 0; any other byte count gives 1.
			if(text.length == s.length()) {
				data[2] = 0;
			} else {
				data[2] = 1;
			}
			System.arraycopy(text, 0, data, 3, data.length - 3);
		}
        }
}
