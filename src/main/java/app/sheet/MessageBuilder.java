/*
 * Serializes a WorkbookCellStyle into one record of type 507 whose data is a 6-byte header
 * followed by a run of small property packets. encode checks the style's numbered isSet flags
 * group by group (font, number format, fill, alignment, borders, protection). It calls the private
 * build helpers to make one packet per property and gathers them in the packets list. Each helper
 * writes the first two bytes of ByteCodec.fromInt(id) at offset 0 and the packet's total length at
 * offset 2, then the payload. At the end, encode sizes data to the header plus every packet and
 * copies them in, so data holds the record only after encode has run.
 */
package app.sheet;

import java.util.ArrayList;

class MessageBuilder extends BinaryRecordBase
{
    /**
     * Packets built by the last encode call, each a byte[], kept in the order they are written
     * out.
     */
    private ArrayList packets;

    MessageBuilder()
    {
        type = 507;
    }

    /**
     * Five-byte packet with a single value byte at offset 4; byte 3 stays zero.
     */
    private byte[] buildByte(int id, byte value)
    {
        byte[] buffer = new byte[5];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        buffer[2] = (byte)5;
        buffer[4] = value;
        return buffer;
    }

    /**
     * Twenty-two-byte gradient stop: the stop position as a double at offset 6 and the color
     * written by ColorDefinition.writeColor from offset 14.
     */
    private byte[] buildCoordinate(int id, double value, ColorDefinition fs, Workbook wb)
    {
        byte[] buffer = new byte[22];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        buffer[2] = (byte)22;
        System.arraycopy(ByteCodec.fromDouble(value), 0, buffer, 6, 8);
        ColorDefinition.writeColor(buffer, 14, fs, 64, wb);
        return buffer;
    }

    /**
     * Six-byte packet carrying only the first two bytes of ByteCodec.fromInt(value), at offset 4.
     */
    private byte[] buildInt(int id, int value)
    {
        byte[] buffer = new byte[6];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        buffer[2] = (byte)6;
        System.arraycopy(ByteCodec.fromInt(value), 0, buffer, 4, 2);
        return buffer;
    }

    /**
     * Fourteen-byte border packet built in the shared data field, which gets a new array on each
     * call so packets already appended keep their own bytes; encode replaces data at the end.
     * Offset 4 holds either the marker 4, when no_formatting is true, or the border color, and
     * offset 12 holds the two-byte line style code.
     */
    private byte[] buildAddress(int id, int address, Style s3, WorkbookCellStyle cell, boolean no_formatting, Workbook wb)
    {
        data = new byte[14];
        System.arraycopy(ByteCodec.fromInt(id), 0, data, 0, 2);
        data[2] = (byte)14;
        if (no_formatting)
        {
            data[4] = 4;
        }
        else ColorDefinition.writeColor(data, 4, s3.color, 64, wb);
        System.arraycopy(ByteCodec.fromInt(Conversions.lineStyleCode(s3.getLineStyle())), 0, data, 12, 2);
        return data;
    }

    /**
     * The length field at offset 2 counts the whole packet and offset 4 the character count, with
     * room for two bytes per character from offset 6; for "Arial" len is 6 + 5 * 2 = 16.
     */
    private byte[] buildString(int id, String text)
    {
        int len = 6 + (text.length() * 2);
        byte[] buffer = new byte[len];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        System.arraycopy(ByteCodec.fromInt(len), 0, buffer, 2, 2);
        System.arraycopy(ByteCodec.fromInt(text.length()), 0, buffer, 4, 2);
        byte[] bytes = Encodings.getInstance().getBytes(text);
        System.arraycopy(bytes, 0, buffer, 6, bytes.length);
        return buffer;
    }

    /**
     * Twelve-byte color packet, also built in the shared data field. With no_formatting it returns
     * right after writing the marker 4 at offset 4. Otherwise the color is written from offset 4,
     * and for a color of type 2 bit 0 of byte 4 is then set and byte 5 is overwritten with 0xFF.
     */
    private byte[] buildPosition(int id, ColorDefinition fs, int atr, boolean no_formatting, Workbook wb)
    {
        data = new byte[12];
        System.arraycopy(ByteCodec.fromInt(id), 0, data, 0, 2);
        data[2] = (byte)12;
        if (no_formatting)
        {
            data[4] = 4;
            return data;
        }
        ColorDefinition.writeColor(data, 4, fs, 64, wb);
        if (fs.getType() == 2)
        {
            data[4] |= 0x01;
            data[5] = (byte)0xFF;
        }
        return data;
    }

    /**
     * Forty-eight-byte gradient header: a 4-byte value 1 at offset 4 only for type "path" (zero
     * otherwise), then the angle and the two points as doubles at offsets 8, 16, 24, 32 and 40.
     */
    private byte[] buildRange(int id, GradientSpec z_3)
    {
        byte[] buffer = new byte[48];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        buffer[2] = 48;
        if ("path".equals(z_3.type))
        {
            System.arraycopy(ByteCodec.fromInt(1), 0, buffer, 4, 4);
        }
        System.arraycopy(ByteCodec.fromDouble(z_3.angle), 0, buffer, 8, 8);
        System.arraycopy(ByteCodec.fromDouble(z_3.x1), 0, buffer, 16, 8);
        System.arraycopy(ByteCodec.fromDouble(z_3.y1), 0, buffer, 24, 8);
        System.arraycopy(ByteCodec.fromDouble(z_3.x2), 0, buffer, 32, 8);
        System.arraycopy(ByteCodec.fromDouble(z_3.y2), 0, buffer, 40, 8);
        return buffer;
    }

    /**
     * Booleans are written as a byte packet holding 1 or 0.
     */
    private byte[] buildBool(int id, boolean b)
    {
        return buildByte(id, (byte)(b ? 1 : 0));
    }

    /**
     * Eight-byte packet with four bytes of the value at offset 4, used here for the font height.
     */
    private byte[] buildInt4(int id, int value)
    {
        byte[] buffer = new byte[8];
        System.arraycopy(ByteCodec.fromInt(id), 0, buffer, 0, 2);
        buffer[2] = (byte)8;
        System.arraycopy(ByteCodec.fromInt(value), 0, buffer, 4, 4);
        return buffer;
    }

    void encode(WorkbookCellStyle sd, boolean no_formatting, Workbook wb)
    {
        // A new list per call, so packets from an earlier encode never end up in this record.
        packets = new ArrayList();
        // Font packets need both a ColorInfo and flag 11. Each property then has its own flag,
        // except the font type packet 37, which is written whenever getFontType is non-zero.
        if (sd.getColorInfo() != null && sd.isSet(11))
        {
            ColorInfo cf = sd.getColorInfo();
            ColorDefinition fs;
            if (sd.isSet(16))
            {
                fs = cf.getColor();
                int style = cf.getColorIndex();
                BlobBuffer.append(packets, buildPosition(5, fs, style, false, wb));
            }
            if (sd.isSet(13))
            {
                String name = cf.getName();
                // A null name adds no packet instead of reaching buildString, which reads the
                // text's length.
                if (name != null) BlobBuffer.append(packets, buildString(24, name));
            }
            if (sd.isSet(17)) BlobBuffer.append(packets, buildInt(25, cf.getWeight()));
            if (sd.isSet(19))
            {
                BlobBuffer.append(packets, buildInt(26, cf.getUnderline()));
            }
            if (sd.isSet(23))
            {
                BlobBuffer.append(packets, buildInt(27, cf.getVerticalAlign()));
            }
            if (cf.getFontType() != 0)
            {
                BlobBuffer.append(packets, buildByte(37, Conversions.schemeCode(cf.getFontType())));
            }
            if (sd.isSet(18)) BlobBuffer.append(packets, buildBool(28, cf.isItalic()));
            if (sd.isSet(20)) BlobBuffer.append(packets, buildBool(29, cf.isStrikeout()));
            if (sd.isSet(14)) BlobBuffer.append(packets, buildByte(35, (byte) cf.getFamily()));
            if (sd.isSet(12)) BlobBuffer.append(packets, buildInt4(36, cf.getHeight()));
        }
        if (sd.isSet(24))
        {
            int value = sd.getFormatIndex();
            BlobBuffer.append(packets, buildString(38, sd.getFormatString()));
            BlobBuffer.append(packets, buildInt(41, value));
        }
        if (sd.isSet(33) || sd.isSet(34) || sd.isSet(35) || sd.hasGradient())
        {
            // A gradient takes precedence over the pattern fill: when one is present, the pattern,
            // foreground and background packets are skipped even if their flags are set.
            if (sd.hasGradient())
            {
                GradientSpec gradient = ValueSlot.read(sd).numericValue;
                BlobBuffer.append(packets, buildRange(3, gradient));
                // One stop packet 4 per offset pairs offsets[i] with colors[i], so colors needs at
                // least as many entries as offsets.
                if (gradient.offsets != null)
                {
                    int len = gradient.offsets.length;
                    for (int i = 0; i < len; ++i)
                    {
                        BlobBuffer.append(packets, buildCoordinate(4, gradient.offsets[i], gradient.colors[i], wb));
                    }
                }
            }
            else
            {
                int t = Conversions.fillTypeCode(sd.getFillPattern());
                if (sd.isSet(33)) BlobBuffer.append(packets, buildByte(0, (byte)t));
                if (sd.isSet(34)) BlobBuffer.append(packets, buildPosition(1, sd.foregroundColor, sd.getForeIndex(), false, wb));
                if (sd.isSet(35)) BlobBuffer.append(packets, buildPosition(2, sd.backgroundColor, sd.getBackIndex(), false, wb));
            }
        }
        if (sd.isSet(31))
        {
            BlobBuffer.append(packets, buildByte(15, (byte)Conversions.horizontalCode(sd.getAlignment())));
            BlobBuffer.append(packets, buildByte(16, (byte)Conversions.verticalCode(sd.getVerticalAlign())));
            int a = sd.getRotation();
            // negative rotations are stored as 90 plus their magnitude
            if (a < 0) a = 90 - a;
            // For example -45 becomes 135, while 0 to 90 pass through unchanged.
            BlobBuffer.append(packets, buildByte(17, (byte)a));
            BlobBuffer.append(packets, buildInt(18, sd.getIndent()));
            // Only directions 1 and 2 produce packet 19; any other value writes nothing.
            if (sd.getTextDirection() == 1) BlobBuffer.append(packets, buildByte(19, (byte)1));
            else if (sd.getTextDirection() == 2) BlobBuffer.append(packets, buildByte(19, (byte)2));
            BlobBuffer.append(packets, buildBool(20, sd.isWrapped()));
            BlobBuffer.append(packets, buildBool(22, sd.isFitText()));
        }
        // Each border flag maps to a border mask and a packet id: flag 4 to mask 4 and packet 6, 5
        // to 8 and 7, 2 to 1 and 8, 3 to 2 and 9, 10 to 32 and 13, 9 to 16 and 14. Each border is
        // fetched even when its flag is off, but it is written only when the flag is on.
        if (sd.isSet(1) && sd.getBorders() != null)
        {
            SlotSet styles = sd.getBorders();
            Style s3 = styles.getBorder(4);
            if (sd.isSet(4)) BlobBuffer.append(packets, buildAddress(6, 4, s3, sd, false, wb));
            Style s4 = styles.getBorder(8);
            if (sd.isSet(5)) BlobBuffer.append(packets, buildAddress(7, 8, s4, sd, false, wb));
            Style s = styles.getBorder(1);
            if (sd.isSet(2)) BlobBuffer.append(packets, buildAddress(8, 1, s, sd, false, wb));
            Style s2 = styles.getBorder(2);
            if (sd.isSet(3)) BlobBuffer.append(packets, buildAddress(9, 2, s2, sd, false, wb));
            Style s6 = styles.getBorder(32);
            if (sd.isSet(10)) BlobBuffer.append(packets, buildAddress(13, 32, s6, sd, false, wb));
            Style s5 = styles.getBorder(16);
            if (sd.isSet(9)) BlobBuffer.append(packets, buildAddress(14, 16, s5, sd, false, wb));
        }
        if (sd.isSet(36))
        {
            BlobBuffer.append(packets, buildBool(43, sd.isLocked()));
            BlobBuffer.append(packets, buildBool(44, sd.isHidden()));
        }
        // The 6-byte header comes before the packets; for two 5-byte packets data is 16 bytes,
        // with the count 2 at offset 4.
        int byte_len = 6;
        for (Object o : packets)
        {
            byte_len += ((byte[])o).length;
        }
        data = new byte[byte_len];
        // no_formatting only sets 0x80 in byte 1 here; every packet above was built with
        // no_formatting passed as false.
        if (no_formatting) data[1] = (byte)0x80;
        System.arraycopy(ByteCodec.fromInt(packets.size()), 0, data, 4, 2);
        int position = 6;
        // Packets are copied back to back in list order, with position advancing by each length
        // and ending exactly at byte_len.
        for (byte[] b :(ArrayList<byte[]>) packets)
        {
            System.arraycopy(b, 0, data, position, b.length);
            position += b.length;
        }
    }
}
