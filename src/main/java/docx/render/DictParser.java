/*
 * Parses a DICT byte array into a map from operator code to the list of operands read before that
 * operator. parse calls readOperator until the array is used up. Each call consumes one operand or
 * one operator. Operands are appended to the shared operands list, and an operator byte files that
 * list under its code and starts a new one. Real operands are decoded from nibbles by readReal.
 */
package docx.render;

import app.util.IntFormatter;
import java.util.ArrayList;
import java.util.HashMap;

public class DictParser
{

    public DictParser(byte data[])
    {
        operands = new ArrayList();
        this.data = data;
        dict = new HashMap();
    }

    private void readOperator()
    {
        byte b0[] = new byte[5];
        b0[0] = readByte();
        // operator: stores the collected operands; 12 escapes a two-byte operator
        if((b0[0] & 0xff) >= 0 && (b0[0] & 0xff) <= 21)
        {
            // Byte 12 escapes a second byte, so 12 followed by 7 is stored under 1200 + 7 = 1207.
            // A repeated operator replaces the earlier entry.
            if(b0[0] == 12)
                dict.put(1200 + (readByte() & 0xff), operands);
            else
                dict.put(b0[0] & 0xff, operands);
            // The filed list is kept by reference, so a fresh list is needed or later operands
            // would be added to the entry just stored.
            operands =new ArrayList();
        } else
        if(b0[0] == 30)
            operands.add(readReal());
        else
        if((b0[0] & 0xff) >= 32 && (b0[0] & 0xff) <= 246)
            operands.add((b0[0] & 0xff) - 139);
        else
        {
            // One-byte operands (32..246) were handled above as byte - 139, so 139 is 0. Here
            // 247..250 give 108..1131 (250 then 255 gives 3*256 + 255 + 108 = 1131), and 251..254
            // mirror them as -108..-1131.
            b0[1] = readByte();
            if((b0[0] & 0xff) >= 247 && (b0[0] & 0xff) <= 250)
                operands.add(((b0[0] & 0xff) - 247) * 256 + (b0[1] & 0xff) + 108);
            else
            if((b0[0] & 0xff) >= 251 && (b0[0] & 0xff) <= 254)
                operands.add((((b0[0] & 0xff) - 251) * -1 * 256 - (b0[1] & 0xff)) - 108);
            else
            {
                // Byte 28 takes a signed 16-bit value from the next two bytes, and 29 a big-endian
                // 32-bit value from the next four. Any other byte throws, but only after four more
                // bytes are read.
                b0[2] = readByte();
                if(b0[0] == 28)
                {
                    operands.add((short)((b0[1] & 0xff) << 8 | b0[2] & 0xff));
                } else
                {
                    b0[3] = readByte();
                    b0[4] = readByte();
                    if(b0[0] != 29)
                        throw new IllegalArgumentException("DICT operand does not fall in either of acceptable values.");
                    operands.add(((b0[1] & 0xff) << 24) | ((b0[2] & 0xff) << 16) | ((b0[3] & 0xff) << 8) | (b0[4] & 0xff));
                }
            }
        }
    }

    // real number packed as nibbles, terminated by nibble 15
    private double readReal()
    {
        // Nibbles 0..9 are digits, 10 a decimal point, 11 and 12 exponent marks and 14 a minus
        // sign. The bytes 0x1A 0x25 0xFF build "1.25". Both nibbles of a byte are handled before
        // the terminator ends the loop.
        StringBuilder strbuf = new StringBuilder();
        boolean realTerminated = false;
        do
        {
            short b[] = new short[2];
            int tempByte = readByte() & 0xff;
            b[0] =(short)((tempByte & 0xf0) >> 4);
            b[1] =(short)(tempByte & 0xf);
            for(int i = 0; i < 2; i++)
                if(b[i] >= 0 && b[i] <= 9)
                    strbuf.append(b[i]);
                else
                switch(b[i])
                {
                case 10: // '\n'
                    strbuf.append(".");
                    break;

                case 11: // '\013'
                    strbuf.append("E");
                    break;

                case 12: // '\f'
                    strbuf.append("E-");
                    break;

                case 13: // '\r'
                    throw new IllegalArgumentException("Reserved nibble value.");

                case 14: // '\016'
                    strbuf.append("-");
                    break;

                case 15: // '\017'
                    realTerminated = true;
                    break;
                }

        } while(!realTerminated);
        return IntFormatter.parseDouble(strbuf.toString());
    }

    private byte readByte()
    {
        // Past the end of data this throws ArrayIndexOutOfBoundsException, so a truncated operand
        // aborts parse.
        return data[position++];
    }

    public HashMap parse()
    {
        // Operands left after the last operator are never stored in the map.
        while(position < data.length) 
            readOperator();
        return dict;
    }

    private int position;
    private ArrayList operands;
    private HashMap dict;
    private byte data[];
}
