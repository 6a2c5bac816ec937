/*
 * Stores properties as TaggedValue entries keyed by integer id, with typed readers and writers,
 * 16.16 fixed-point helpers and a serializer. Some reads and sizing change payloads in place:
 * getColor turns an int color reference into a cached ArgbColor, computeSize turns flagged
 * formulas into index-4 byte bodies, and getEncryptionInfo parses key 50050's bytes back into a
 * Formula. writeProperties calls computeSize first, then lays out a header, the sorted 6-byte
 * fixed entries and the trailing complex data. A Workbook3 owner holds key 50061, which carries a
 * formula's file name from computeSize to getEncryptionInfo.
 */
package app.sheet;
import app.util.ArrayUtils;

import app.util.ValueConverter;
import app.util.ValueUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Entries are keyed by id. Each TaggedValue's index gives the payload kind: 0 Integer, 1 ArgbColor, 2
 * String, 3 Formula, 4 and 5 byte arrays.
 */
class PropertyTable
{
    /**
     * getBookFormat resolves a Workbook3 or BaseRecord owner to the workbook whose palette
     * getColor reads; any other owner yields null.
     */
    private Object owner;
    /**
     * Maps a boxed int key to its TaggedValue. Iteration order is unspecified, so writeProperties
     * works from getSortedEntries rather than from this map.
     */
    private HashMap entries;

    PropertyTable(Object owner)
    {
        this.owner = owner;
        this.entries = new HashMap();
    }

    // Converts a float to 16.16 fixed point.
    static int encodeFixed(float value)
    {
        // Example: 1.5f gives whole 1, so 65536 + 0.5 × 65536 = 98304; -1.5f gives -65536 - 32768
        // = -98304, which decodeFixed turns back into -1.5.
        int whole = (int)value;
        return (whole << 16) + (int)((value - (float)whole) * 65536f);
    }

    static boolean isSeriesType(int id, int value)
    {
        if (value == 0)
        {
            return false;
        }
        else
        {
            // Only the low 14 bits of the id are compared, so 16709 (16384 + 325) matches just as
            // 325 does. A zero value never matches, whatever the id.
            switch ((id & '\uffff') & 16383)
            {
                case 325:
                case 326:
                case 337:
                case 341:
                case 342:
                case 343:
                    return true;
                default:
                    return false;
            }
        }
    }

    // Converts a 16.16 fixed point value to a float.
    static float decodeFixed(int value)
    {
        // The high half comes from an arithmetic shift, so negatives round-trip: -98304 gives -2
        // from the shift plus 32768 / 65536 = 0.5, which is -1.5.
        return (value >> 16) + (value & '\uffff') / 65536.0F;
    }

    float getFloat(int key, float defaultValue)
    {
        TaggedValue entry;
        if ((entry = this.find(key)) == null)
        {
            return defaultValue;
        }
        // Decodes the same way decodeFixed does. The payload must be an Integer, so an entry that
        // getColor has already turned into an ArgbColor fails the cast.
        int raw = ((Integer)entry.getPayload()).intValue();
        return (raw >> 16) + (raw & '\uffff') / 65536.0F;
    }

    /**
     * Writes from offset and returns the byte count written, computeSize() + 8, so buffer must
     * have that much room. Example: one int entry and one flagged 10-byte blob give a data size of
     * 6 × 2 + 10 = 22 and a return of 30.
     */
    int writeProperties(Shape shape, byte[] buffer, int offset, boolean tertiary)
    {
        // The first two bytes of the encoding hold the entry count shifted left by four, with 3 in
        // the low bits; for example, 2 entries give 35.
        System.arraycopy(ByteCodec.toBytes(this.size() << 4 | 3), 0, buffer, offset, 2);
        int typeOffset = offset + 2;
        // The tertiary flag chooses between two fixed pairs of header bytes.
        if (tertiary)
        {
            buffer[typeOffset] = 34;
            buffer[offset + 3] = -15;
        }
        else
        {
            buffer[typeOffset] = 11;
            buffer[offset + 3] = -16;
        }

        // Runs before the walk, so flagged formulas are already index-4 byte bodies here; the
        // switch below has no case for index 3.
        int dataSize = this.computeSize();
        System.arraycopy(ByteCodec.toBytes(dataSize), 0, buffer, offset + 4, 4);
        int pos = offset + 8;
        ArrayList sorted = this.getSortedEntries();
        // complex data follows the fixed 6-byte entries
        int complexPos = sorted.size() * 6 + pos;
        Iterator iterator = sorted.iterator();

        while (iterator.hasNext())
        {
            TaggedValue entry = (TaggedValue)iterator.next();
            // Each fixed entry is 2 flag bytes followed by a 4-byte value. Complex payloads put
            // their length in that value and their bytes at complexPos, in the same sorted order.
            System.arraycopy(ByteCodec.toBytes(entry.getFlags()), 0, buffer, pos, 2);
            switch (entry.getIndex())
            {
                case 0:
                    int fixedValue;
                    if ((entry.getFlags() & '\uffff') == 4)
                    {
                        // Flags 4 holds a rotation. When exactly one of the shape's two flip
                        // flags is set, it is mirrored into 0..360, so 30 becomes 330.
                        double rotation = decodeFixed(((Integer)entry.getPayload()).intValue());
                        if (shape != null && shape.isFlippedHorizontal() ^ shape.isFlippedVertical())
                        {
                            rotation = -rotation;
                            if (rotation < 0.0D)
                            {
                                rotation += 360.0D;
                            }
                        }

                        fixedValue = encodeFixed((float)rotation);
                    }
                    else
                    {
                        fixedValue = ValueConverter.toInt(entry.getPayload());
                    }

                    ValueConverter.writeInt(buffer, pos + 2, fixedValue);
                    break;
                case 1:
                    ArgbColor color = (ArgbColor)entry.getPayload();
                    // An empty color writes no color bytes, only 8 in the entry's last byte, plus
                    // 64 in the first value byte when the flags are 448.
                    if (ValueUtils.isEmptyOrNull(color))
                    {
                        if (entry.getFlags() == 448)
                        {
                            buffer[pos + 2] = 64;
                        }

                        buffer[pos + 5] = 8;
                    }
                    else
                    {
                        buffer[pos + 2] = ValueUtils.getByteValue(color);
                        buffer[pos + 3] = ValueUtils.getFlagByte(color);
                        buffer[pos + 4] = ValueUtils.getTagByte(color);
                    }
                    break;
                case 2:
                    byte[] text = Encodings.instance().encode((String)entry.getPayload());
                    // The length counts two bytes past the text. complexPos skips those two bytes
                    // without writing them, so they keep whatever the buffer held; getString drops
                    // them when decoding.
                    System.arraycopy(ByteCodec.toBytes(text.length + 2), 0, buffer, pos + 2, 4);
                    System.arraycopy(text, 0, buffer, complexPos, text.length);
                    complexPos += text.length + 2;
                    break;
                case 4:
                    byte[] blob = (byte[])entry.getPayload();
                    System.arraycopy(ByteCodec.toBytes(blob.length), 0, buffer, pos + 2, 4);
                    System.arraycopy(blob, 0, buffer, complexPos, blob.length);
                    complexPos += blob.length;
                    break;
                case 5:
                    byte[] data = (byte[])entry.getPayload();
                    // Flags 49477 with exactly six bytes store 6 in the first value byte; any
                    // other index-5 array stores its length minus 6. The whole array is copied to
                    // the complex area either way.
                    if ((entry.getFlags() & '\uffff') == 49477 && data.length == 6)
                    {
                        buffer[pos + 2] = 6;
                    }
                    else
                    {
                        System.arraycopy(ByteCodec.toBytes(data.length - 6), 0, buffer, pos + 2, 4);
                    }

                    System.arraycopy(data, 0, buffer, complexPos, data.length);
                    complexPos += data.length;
                    break;
                default:
                    break;
            }

            pos += 6;
        }

        return dataSize + 8;
    }

    /**
     * Resolves an integer color reference and caches the result by switching the entry to index 1,
     * so later calls return the stored ArgbColor.
     */
    ArgbColor getColor(int key, ArgbColor defaultColor)
    {
        TaggedValue entry;
        if ((entry = this.find(key)) == null)
        {
            return defaultColor;
        }
        if (entry.getIndex() == 1)
        {
            return (ArgbColor)entry.getPayload();
        }

        int value = ((Integer)entry.getPayload()).intValue();
        ArgbColor color;
        // The high byte decides how the low 24 bits are read. For 0, 2 and 4 the lowest byte is
        // red: 0x00336699 gives red 0x99, green 0x66 and blue 0x33. For 1 and 8 the low 24 bits
        // index the workbook palette. Other kinds, and an empty palette color, return defaultColor
        // and leave the entry unchanged.
        switch (value >> 24 & 255)
        {
            case 0:
                color = ArgbColor.fromRgb(value & 255, value >> 8 & 255, value >> 16 & 255);
                break;
            case 1:
            case 8:
                color = this.getBookFormat().getRecalcOptions().paletteColor(value & 16777215);
                if (ValueUtils.isEmptyOrNull(color))
                {
                    return defaultColor;
                }
                break;
            case 2:
            case 4:
                color = ArgbColor.fromRgb(value & 255, value >> 8 & 255, value >> 16 & 255);
                break;
            default:
                return defaultColor;
        }

        entry.setPayload(color);
        entry.setIndex(1);
        return color;
    }

    void clear()
    {
        this.entries.clear();
    }

    void removeRange(int first, int last)
    {
        // Removes keys first through last, comparing only the low 16 bits. The break on reaching
        // last ends the loop even when last is 65535, where the <= test alone would always hold.
        // removeRange(10, 12) removes 10, 11 and 12; a first above last removes nothing.
        for (last = 65535 & last; (first & '\uffff') <= last; ++first)
        {
            this.entries.remove(first);
            if ((first & '\uffff') == last)
            {
                break;
            }
        }
    }

    /**
     * Null removes the key. An existing entry is changed in place, keeping the same TaggedValue
     * object, so anyone holding it from find sees the new type and payload.
     */
    void setValue(int key, int type, Object value)
    {
        if (value == null)
        {
            this.remove(key);
        }
        else
        {
            TaggedValue entry;
            if ((entry = this.find(key)) != null)
            {
                entry.setIndex(type);
                entry.setPayload(value);
            }
            else
            {
                this.entries.put(new Integer(key), new TaggedValue(key, type, value));
            }
        }
    }

    /**
     * Replaces all entries. Index 3 and 4 payloads get new objects, so edits to them stay out of
     * source. Other payloads, including ArgbColor and index 5 arrays, are put in as the same objects.
     */
    void copyFrom(PropertyTable source)
    {
        this.entries = new HashMap();
        Iterator iterator = source.entries.values().iterator();

        while (iterator.hasNext())
        {
            TaggedValue entry;
            Object payload = (entry = (TaggedValue)iterator.next()).getPayload();
            int type = entry.getIndex();
            switch (type)
            {
                case 3:
                    Formula formula;
                    (formula = new Formula()).copyFrom((Formula)payload, null);
                    payload = formula;
                    break;
                case 4:
                    payload = ArrayUtils.copyOf((byte[])payload);
                    break;
            }

            // Each copy is a new TaggedValue keyed by its getFlags value, so a later setValue on
            // one table changes only that table's entries.
            entry = new TaggedValue(entry.getFlags(), entry.getIndex(), payload);
            this.entries.put(new Integer(entry.getFlags()), entry);
        }
    }

    boolean contains(int key)
    {
        return this.entries.containsKey(new Integer(key));
    }

    // The high 16 bits mark which of the low 16 flag bits are set explicitly.
    boolean getFlag(int key, int bit, boolean defaultValue)
    {
        TaggedValue entry = this.find(key);
        if (entry == null)
        {
            return defaultValue;
        }

        // Example with bit 3 (mask 8): payload 0x00080008 returns true and 0x00080000 returns
        // false, while 0x00000008 returns defaultValue because marker bit 19 is clear.
        long raw = ((Integer)entry.getPayload()).intValue();
        long bits = raw & 0xffffffffL;
        long mask = 1 << bit;
        if ((bits >> 16 & mask) == 0L)
        {
            return defaultValue;
        }
        return (bits & mask) != 0L;
    }

    int size()
    {
        return this.entries.size();
    }

    void remove(int key)
    {
        this.entries.remove(new Integer(key));
    }

    void setFloat(int key, float value)
    {
        int whole = (int)value;
        this.setValue(key, 0, new Integer((whole << 16) + (int)((value - whole) * 65536.0F)));
    }

    /**
     * Creates an Integer 0 entry at index 0 when the key is missing. It then always sets marker
     * bit bit + 16 and sets or clears the value bit, keeping all other bits. Example with bit 2
     * and value false on 0x00000004: both masks together are 0x00040004, so the result is
     * 0x00040000, which getFlag reads as an explicit false.
     */
    void setFlag(int key, int bit, boolean value)
    {
        long mask = 1 << bit;
        TaggedValue entry;
        if ((entry = this.find(key)) == null)
        {
            entry = new TaggedValue(key, 0, new Integer(0));
            this.entries.put(new Integer(key), entry);
        }

        long current = ValueConverter.toLong(entry.getPayload());
        long usedMask = mask << 16 & 0xffffffffL;
        long bothMasks = (usedMask & 0xffffffffL) + (mask & 0xffffffffL);
        entry.setPayload(new Integer((int)((~bothMasks & current | (value ? bothMasks : usedMask)) & 0xffffffffL)));
    }

    int getInt(int key, int defaultValue)
    {
        TaggedValue entry;
        if ((entry = this.find(key)) == null)
        {
            return defaultValue;
        }
        else
        {
            Object payload = entry.getPayload();
            if (payload instanceof ArgbColor)
            {
                // An ArgbColor payload, as getColor leaves behind, is read back as its low 24
                // bits, so callers still get an int.
                return ((ArgbColor)payload).getArgb() & 16777215;
            }
            else
            {
                return ((Integer)entry.getPayload()).intValue();
            }
        }
    }

    ArrayList getSortedEntries()
    {
        ArrayList list = new ArrayList();

        TaggedValue entry;
        // Copies the values into a new list and sorts it with PropertyComparator; writeProperties
        // lays out fixed entries in this order, and the map is left as it is.
        for (Iterator iterator = this.entries.values().iterator(); iterator.hasNext(); BlobBuffer.add(list, entry))
        {
            entry = (TaggedValue)iterator.next();
        }

        Collections.sort(list, new PropertyComparator());
        return list;
    }

    TaggedValue find(int key)
    {
        return (TaggedValue)this.entries.get(new Integer(key));
    }

    /**
     * Six bytes per entry, plus complex data for flagged entries only: a string counts two bytes
     * per char plus two, and a byte array counts its length. Example: three entries, one of them a
     * flagged five-char string, give 18 + 12 = 30.
     */
    int computeSize()
    {
        int total = this.entries.size() * 6;
        Iterator iterator = this.entries.values().iterator();
        Formula formula = null;

        while (iterator.hasNext())
        {
            TaggedValue entry = (TaggedValue)iterator.next();
            if (entry.isFlagged())
            {
                switch (entry.getIndex())
                {
                    case 2:
                        total += (((String)entry.getPayload()).length() * 2) + 2;
                        break;
                    case 3:
                        // serialize the formula and keep only the body without its 8-byte header
                        formula = (Formula)entry.getPayload();
                        RecordBase record = new ShellLink(formula.getArea(), "", formula.getLocation(), formula);
                        byte[] body = new byte[record.getSize() - 8];
                        System.arraycopy(record.getBytes(), 8, body, 0, body.length);
                        // The conversion is permanent: the entry stays index 4, so later sizing
                        // and writing treat it as plain bytes. Only getEncryptionInfo, for key
                        // 50050, turns such bytes back into a Formula.
                        entry.setPayload(body);
                        entry.setIndex(4);
                        total += body.length;
                        break;
                    case 4:
                    case 5:
                        total += ((byte[])entry.getPayload()).length;
                        break;
                    default:
                        break;
                }
            }
        }

        // When several formulas are converted, the last one met in the map's unspecified order
        // supplies the file name. getEncryptionInfo later reads this key 50061 value and removes
        // it.
        if (this.owner instanceof Workbook3 && formula != null && formula.getFileName() != null && !"".equals(formula.getFileName()))
        {
            ((Workbook3)this.owner).getProperties().setValue(50061, 2, formula.getFileName());
        }

        return total;
    }

    byte[] getBytes(int key)
    {
        TaggedValue entry;
        // Only index-4 payloads count; a missing key or any other type gives null.
        return (entry = this.find(key)) == null ?
                null : (entry.getIndex() == 4 ? (byte[])entry.getPayload() : null);
    }

    String getString(int key)
    {
        TaggedValue entry;
        // A missing key gives an empty string, while a present entry of another type gives null.
        if ((entry = this.find(key)) == null)
        {
            return "";
        }
        else
        {
            String text;
            switch (entry.getIndex())
            {
                case 2:
                    text = (String)entry.getPayload();
                    break;
                case 4:
                    byte[] bytes = (byte[])entry.getPayload();
                    // The last two bytes are dropped, matching the two extra bytes writeProperties
                    // counts for a string.
                    text = Encodings.instance().decode(bytes, 0, bytes.length - 2);
                    break;
                default:
                    text = null;
                    break;
            }

            return text;
        }
    }

    Formula getEncryptionInfo()
    {
        TaggedValue entry;
        if ((entry = this.find(50050)) == null)
        {
            return null;
        }
        else
        {
            if (entry.getIndex() == 4)
            {
                byte[] stored = (byte[])entry.getPayload();
                PropertyList list = new PropertyList(null);
                // computeSize kept only the bytes after the serialized record's first 8, so 8 zero
                // bytes are put back in front before PropertyList.read parses them.
                byte[] padded = new byte[stored.length + 8];
                System.arraycopy(stored, 0, padded, 8, stored.length);
                list.read(padded);
                // The parsed Formula replaces the bytes as an index-3 payload, so later calls
                // return it without parsing again.
                entry.setIndex(3);
                entry.setPayload(list.get(0));
                Object ownerObject = this.owner;
                if (ownerObject != null && ownerObject instanceof Workbook3)
                {
                    Workbook3 workbook = (Workbook3)ownerObject;
                    if (workbook.getOwner() != null)
                    {
                        String target = workbook.getProperties().getString(50061);
                        // The file name computeSize stored under key 50061 becomes the formula's
                        // target and is then removed, so it is applied once.
                        if (target != null && !"".equals(target))
                        {
                            list.get(0).setTarget(target);
                            workbook.getProperties().remove(50061);
                        }
                    }
                }

                return list.get(0);
            }
            else
            {
                return entry.getIndex() == 3 ? (Formula)entry.getPayload() : null;
            }
        }
    }

    byte[] getImageBytes()
    {
        TaggedValue entry;
        // 33158 is looked up only when 49542 is absent; a present 49542 entry of another type
        // gives null even when 33158 exists.
        if ((entry = this.find(49542)) == null && (entry = this.find(33158)) == null)
        {
            return null;
        }
        else
        {
            return entry.getIndex() == 4 ? (byte[])entry.getPayload() : null;
        }
    }

    Workbook3 getBookFormat()
    {
        Object ownerObject = this.owner;
        if (ownerObject instanceof Workbook3)
        {
            return (Workbook3)ownerObject;
        }
        if (ownerObject instanceof BaseRecord)
        {
            // A BaseRecord reaches the workbook through its holder.
            return ((BaseRecord)ownerObject).holder.workbook.getSheets();
        }
        return null;
    }

    boolean isDefault(int key)
    {
        TaggedValue entry;
        if ((entry = this.find(key)) == null)
        {
            return true;
        }
        else
        {
            int type = entry.getIndex();
            Object payload = entry.getPayload();
            boolean result;
            if (type == 1)
            {
                result = ValueUtils.isEmptyOrNull((ArgbColor)payload);
            }
            else
            {
                int value = ((Integer)payload).intValue();
                // For int payloads the high byte decides. For 1 and 8, a palette index of 64 or
                // more counts as default: 0x08000040 is default and 0x0800003F is not. 16 is
                // always default, and anything else is not.
                switch (value >> 24 & 255)
                {
                    case 1:
                    case 8:
                        result = (value & 16777215) >= 64;
                        break;
                    case 16:
                        result = true;
                        break;
                    default:
                        result = false;
                }
            }

            return result;
        }
    }

    /** Stores an int property (setValue with the int boxed). */
    void setProperty(int key, int type, int value)
    {
        this.setValue(key, type, Integer.valueOf(value));
    }

    /** An int property, or defaultValue when unset (getInt). */
    int getProperty(int key, int defaultValue)
    {
        return this.getInt(key, defaultValue);
    }
}
