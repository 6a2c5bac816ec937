package app.sheet;

public abstract class ObjectRecord
{
    byte[]    bytes;
    int       flags;
    Shape     shape;
    ToggleState holder;
    ObjectProperties properties;
    byte[]    classId = new byte[16];
    private ColorInfo font;
    
    ObjectRecord(final Shape shape) {
        this.shape = shape;
    }
    
    /**
     * Kind codes 0 to 10 map to fixed subclasses. Any other code reuses the given blob, or a new
     * DataBlob when the blob is null.
     */
    static ObjectRecord create(final int n, final DataBlob blob, final Shape shape) {
        switch (n) {
            case 0: {
                return new CommandButtonControl(shape);
            }
            case 1: {
                return new ComboBoxControl(shape);
            }
            case 2: {
                return new CheckBoxControl(shape);
            }
            case 3: {
                return new ListBoxControl(shape);
            }
            case 5: {
                return new ChannelConfig(shape);
            }
            case 6: {
                return new OptionButtonControl(shape);
            }
            case 7: {
                return new LabelControl(shape);
            }
            case 8: {
                return new FormatCodeTable(shape);
            }
            case 9: {
                return new ToggleButtonControl(shape);
            }
            case 10: {
                return new ScrollBarControl(shape);
            }
            case 4: {
                return new TextBoxControl(shape);
            }
            default: {
                if (blob != null) {
                    return blob;
                }
                return new DataBlob(shape);
            }
        }
    }
    
    abstract int computeFlag(int p0);
    
    /**
     * computeFlag maps a logical flag to its bit mask. Setting adds the whole mask, and clearing
     * removes it.
     */
    void setFlag(final int n, final boolean b) {
        final int computeFlag = this.computeFlag(n);
        this.flags = (b ? (computeFlag | this.flags) : (~computeFlag & this.flags));
    }
    
    void addFlag(final int n) {
        this.flags |= this.computeFlag(n);
    }
    
    /**
     * True when any bit of the mapped mask is set.
     */
    boolean hasFlag(final int n) {
        return (this.computeFlag(n) & this.flags) != 0x0;
    }
    
    /**
     * This requires holder to be assigned; a null holder throws.
     */
    public int getFlagValue() {
        return this.holder.value;
    }
    
    public abstract int getFlagCount();

    /**
     * The control kind, as ObjectRecord.create takes it (11 for a blob of any other kind).
     */
    abstract int getKind();

    /**
     * The control's font, made on first use.
     */
    ColorInfo getColorInfo() {
        if (this.font == null) {
            this.font = new ColorInfo(this.shape.getWorkbookSettings(), this, true);
        }
        return this.font;
    }

    /**
     * The control serialized: class id and property records.
     */
    public byte[] getData() throws Exception {
        return new BinaryRecordWriter(this).serialize();
    }

    // The control kind's parameter block (ChannelConfig: DrawParams, FormatCodeTable: ControlOptions).
    ParamsBase params;
}
