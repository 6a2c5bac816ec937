/*
 * Encodes a fill into the data buffer of a type 45 record: a gradient becomes a 68-byte header
 * (kind, angle, two points, stop count) followed by one 16-byte stop per color, while a pattern
 * becomes a 68-byte buffer with a pattern code and up to two colors.
 */
package app.sheet;

import app.sheet.ByteCodec;

class HeaderEncoder extends BinaryRecordBase
{
    protected Workbook stringTable;

    HeaderEncoder(Workbook stringTable)
    {
        type = 45;

        this.stringTable = stringTable;
    }

    void writeHeader(ValueSlot slot)
    {
        // A non-null numericValue selects the gradient layout and textValue is not read; three
        // colors, for example, need 68 + 3 * 16 = 116 bytes.
        GradientSpec grad = slot.numericValue;
        int colorOffs = 68;

        data = new byte[(grad != null) ? (colorOffs + 16 * grad.colors.length)
            : colorOffs];
        if (grad != null)
        {
            data[0x0] = 0x28;
            data[0x5] = 0x40;
            data[0xD] = 0x40;
            data[0x14] = (byte)("path".equals(grad.type) ? 1 : 0);
            System.arraycopy(ByteCodec.doubleToBytes(grad.angle), 0, data, 0x18, 8);
            System.arraycopy(ByteCodec.doubleToBytes(grad.x1), 0, data, 0x20, 8);
            System.arraycopy(ByteCodec.doubleToBytes(grad.y1), 0, data, 0x28, 8);
            System.arraycopy(ByteCodec.doubleToBytes(grad.x2), 0, data, 0x30, 8);
            System.arraycopy(ByteCodec.doubleToBytes(grad.y2), 0, data, 0x38, 8);

            // gradient stops of 16 bytes each follow the stop count
            int offset = colorOffs;
            // grad.offsets needs at least as many entries as grad.colors or the loop throws
            // ArrayIndexOutOfBoundsException; each stop holds the color in its first 8 bytes and
            // its position as a double in the last 8.
            int count = grad.colors.length;
            System.arraycopy(ByteCodec.intToBytes(count),
                0, data, 0x40, 4);
            for (int i = 0; i < count; i++)
            {
                ColorDefinition.writeColor(data, offset, grad.colors[i],
                    64, stringTable);
                offset += 8;
                System.arraycopy(ByteCodec.doubleToBytes(grad.offsets[i]),
                    0, data, offset, 8);
                offset += 8;
            }
        }
        else
        {
            System.arraycopy(ByteCodec.intToBytes(
                Conversions.toBinaryPattern(ShortMapper.patternIndex(slot.textValue.patternType))),
                0, data, 0, 4);

            // Pattern "none" leaves both color slots zero, and pattern index 1 leaves the
            // background slot at byte 12 zero.
            if (!"none".equals(slot.textValue.patternType))
            {
                ColorDefinition.writeColor(data, 4, slot.textValue.foreground, 64, stringTable);
                if (ShortMapper.patternIndex(slot.textValue.patternType) != 1)
                {
                    ColorDefinition.writeColor(data, 12, slot.textValue.background, 64, stringTable);
                }
            }
        }
    }
}
