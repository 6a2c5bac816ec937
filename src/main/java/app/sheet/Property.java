/*
 * Holds one named value of a NamedCollection together with an id, a flags word and a read-only
 * marker. Bit 0x1000000 of the flags marks a link property, and the other bits name its target.
 * getLinkedValue scans the owning list for a link whose target equals this property's full flags.
 * getValueType classifies the value by its Java type, and getText and toString both switch on that
 * code, differing only for booleans and dates.
 */
package app.sheet;
import app.util.IntFormatter;
import app.sheet.StringUtil;

@SuppressWarnings("unchecked")
public class Property
{
    /**
     * The collection this property belongs to, searched by getLinkedValue.
     */
    private NamedCollection list;
    private int id, flags;
    private String name;
    private Object value;
    private boolean readOnly;

    Property(NamedCollection list, int id_, int flags_, String name_, Object value_, boolean ro)
    {
        this.list = list; id = id_; flags = flags_; name = name_; value = value_; readOnly = ro;
    }

    int getFlags()
    {
        return flags;
    }

    void setDate(DateValue date)
    {
        setValue(date);
    }

    int getTarget()
    {
        // Clears only bit 24, so flags 0x1000005 give target 5.
        return flags & 0xFEFFFFFF;
    }

    boolean isLink()
    {
        return ((flags & 0x1000000) != 0);
    }

    int getId()
    {
        return id;
    }

    String getText()
    {
        // getText spells booleans True/False and writes dates in ISO form, where toString uses Y/N
        // and DateValue.toString.
        switch (getValueType())
        {
            case 0: return ((Boolean)value).booleanValue() ? "True" : "False";
            case 1: return ((DateValue)value).toIsoString();
            case 2: return IntFormatter.format((Double)value);
            case 3: return StringUtil.format(value);
            case 4: return (String)value;
            case 5: return StringUtil.format(value);
            default: return StringUtil.format(value);
        }
    }

    long getLong()
    {
        // A Long is unboxed directly; anything else is cast to Integer and widened, so a value of
        // any other type throws ClassCastException.
        return (getValue() instanceof Long) ? ((Long)getValue()).longValue() : (Integer)getValue();
    }

    DateValue getDate()
    {
        // Values that are not dates yield DateValue.EMPTY instead of throwing.
        return (getValue() instanceof DateValue) ? (DateValue)getValue() : DateValue.EMPTY;
    }

    public String getName()
    {
        return name;
    }

    /** Returns the value of the link property whose target is this property's flags, or null. */
    public String getLinkedValue()
    {
        for (int i = 0; i < list.getCount(); i++)
        {
            Property p = list.get(i);
            // Compares with the full flags, so a property with flags 5 is matched by a link whose
            // flags are 0x1000005. A property that has the link bit set itself never matches,
            // since targets have that bit cleared.
            if (p.isLink() && (p.getTarget() == getFlags()))
            {
                return (String)p.getValue();
            }
        }
        return null;
    }

    public int getValueType()
    {
        // Codes are 0 Boolean, 1 DateValue, 2 Double, 3 Integer or Long, 4 String and 5 byte[];
        // any other type also reports 4.
        if (value instanceof String) return 4;
        else if (value instanceof Boolean) return 0;
        else if (value instanceof DateValue) return 1;
        else if (value instanceof Integer || value instanceof Long) return 3;
        else if (value instanceof Double) return 2;
        else if (value instanceof byte[]) return 5;
        else return 4;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean hasLinkedValue()
    {
        return getLinkedValue() != null;
    }

    public void setValue(Object value)
    {
        // Null is rejected, so once set through here the value stays non-null.
        if (value == null) throw new IllegalArgumentException("value");
        this.value = value;
    }

    public boolean getBoolean()
    {
        return ((Boolean)getValue()).booleanValue();
    }

    public double getDouble()
    {
        return ((Double)getValue()).doubleValue();
    }

    public int getInt()
    {
        // A Long is narrowed through UnitConverter.toInt; otherwise the value must be an Integer.
        return (getValue() instanceof Long) ? UnitConverter.toInt(getValue()) : (Integer)getValue();
    }

    @Override
    public String toString()
    {
        switch (getValueType())
        {
            case 0: return ((Boolean)value).booleanValue() ? "Y" : "N";
            case 1: return ((DateValue)value).toString();
            case 2: return IntFormatter.format((Double)value);
            case 3: return StringUtil.format(value);
            case 4: return (String)value;
            case 5: return StringUtil.format(value);
            default: return StringUtil.format(value);
        }
    }

    // The flags as stored, link bit included.
    int getRawFlags()
    {
        return flags;
    }

    // The flags without the link bit: a link's target, or the property's own number.
    int getMaskedFlags()
    {
        return getTarget();
    }

    // A link property that stands for (alternates) the property its flags name.
    boolean isAlternate()
    {
        return isLink();
    }

    String valueToString()
    {
        return getText();
    }
}
