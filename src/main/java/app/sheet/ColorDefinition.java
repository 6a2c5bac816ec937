/*
 * Holds one colour as a packed value: a stored kind in the low four bits of a flag byte, a 24-bit
 * value (an RGB or a palette index) in a long, and an optional list of transform entries, plus a
 * lock flag. setRgb writes the kind and the value together. resolveColor turns them into an
 * ArgbColor through the workbook or a palette source and then applies the transforms. The compare
 * methods check either the raw fields or the resolved RGB. When workbooks or documents differ, the
 * copy methods replace index-based colours with their resolved RGB.
 */
package app.sheet;

import app.util.ValueUtils;
import app.util.MathUtils;

class ColorDefinition {
    /**
     * The low four bits hold the stored kind that getType reads, and bit 4 (value 16) is the
     * extend flag. setRgb and setVisibleFlag clear only the low four bits, so the extend flag
     * survives them.
     */
    private byte flags;
    /**
     * Only the low 24 bits are read as the colour value. setRgb keeps bits 24 to 31 and clears the
     * rest before ORing in the new value.
     */
    private long bits;
    /**
     * Ordered entries that resolveColor applies. transformsEqual treats null and an empty list as
     * equal, while sameAs does not.
     */
    EffectList transforms;
    /**
     * When both colours are locked, sameAs reports them equal without comparing anything else.
     * matchesExactly requires both colours to agree on this flag.
     */
    private boolean locked;

    /**
     * A null colour counts as fully opaque, 100. Otherwise the stored alpha is divided by 1000 in
     * integer division, undoing withAlphaPercent: 40 is stored as 40000 and reads back as 40, and
     * any remainder is dropped.
     */
    static int percentOf(ColorDefinition color) {
        return color == null ? 100 : color.getAlphaRaw() / 1000;
    }

    /**
     * Gives the transparency as a fraction rounded to 2 places: a stored alpha equal to
     * adjustmentScale gives 0.0, and alpha 0 gives 1.0. A null colour yields 0.0.
     */
    static double alphaFractionOf(ColorDefinition color) {
        if (color == null) {
            return 0.0d;
        }
        return MathUtils.round((((double) CellConstants.adjustmentScale) - ((double) color.getAlphaRaw())) / ((double) CellConstants.adjustmentScale), 2);
    }

    /**
     * A null colour is replaced by a new extended colour, which is returned, so callers must use
     * the result. Transparency t is stored as alpha (1 - t) times adjustmentScale, rounded half
     * up: t = 0 stores adjustmentScale and t = 1 stores 0.
     */
    static ColorDefinition withTransparency(ColorDefinition color, double transparency) {
        if (color == null) {
            color = new ColorDefinition(true);
        }
        if (transparency < 0.0d || transparency > 1.0d) {
            throw new CellShiftException(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
        }
        color.setAlpha((int) (((1.0d - transparency) * ((double) CellConstants.adjustmentScale)) + 0.5d));
        return color;
    }

    /**
     * Same null handling as withTransparency. Any int is accepted: the percent is multiplied by
     * 1000 and written as the alpha entry.
     */
    static ColorDefinition withAlphaPercent(ColorDefinition color, int percent) {
        if (color == null) {
            color = new ColorDefinition(true);
        }
        color.setAlpha(percent * 1000);
        return color;
    }

    // Maps the stored kind in the low nibble of the flags to the public color type.
    int getType() {
        int kind = this.flags & 255 & 15;
        // Stored kind 1 gives type 2, kind 2 gives type 4, kind 3 gives type 3 and kind 4 gives
        // type 1. Any other kind, 0 and 5 included, gives type 0. setRgb(t, v) stores the kind
        // that makes this method return t.
        return kind != 1 ? kind != 2 ? kind != 3 ? kind != 4 ? 0 : 1 : 3 : 4 : 2;
    }

    /**
     * Resolves fully, transforms included, then drops the top (alpha) byte of the ARGB result.
     */
    int rgbOf(Workbook workbook) {
        return resolve(workbook).getArgb() & 16777215;
    }

    /**
     * Returns -1 for stored kinds 0 and 4 (types 0 and 1). Otherwise it returns the resolved RGB
     * with red and blue exchanged, so 0x112233 becomes 0x332211; resolveIndex compares this form
     * against the palette table.
     */
    int getIndexedColor(Workbook workbook) {
        int kind = this.flags & 255 & 15;
        if (kind == 0 || kind == 4) {
            return -1;
        }
        int rgbOf = rgbOf(workbook);
        // Swap the red and blue bytes.
        return (((rgbOf & 255) << 16) + ((rgbOf & 65280) >> 8 << 8)) + ((rgbOf & 16711680) >> 16);
    }

    /**
     * Two nulls are equal and a null never equals a non-null; every other case is decided by
     * sameAs.
     */
    static boolean equalColors(ColorDefinition flagSet, ColorDefinition flagSet2, PlaceholderMarker placeholderMarker) {
        return flagSet != null ? flagSet2 != null && flagSet.sameAs(flagSet2) : flagSet2 == null;
    }

    /**
     * Starts as stored kind 0 (type 0) with value 0 and no transforms; only the extend flag comes
     * from the argument.
     */
    ColorDefinition(boolean z) {
        this.flags = (byte) 0;
        this.locked = false;
        setExtendFlag(z);
    }

    /**
     * Works as the one-argument form, then calls setRgb(i, i2), so for i from 0 to 4 getType
     * afterwards returns i.
     */
    ColorDefinition(boolean z, int i, int i2) {
        this.flags = (byte) 0;
        this.locked = false;
        setExtendFlag(z);
        setRgb(i, i2);
    }

    /**
     * With a chart, palette lookups for kinds 2 and 5 go through the chart's effective layout
     * instead of the workbook's view state. Kind 3 still reads through the workbook.
     */
    ArgbColor resolveFor(Workbook workbook, Chart chart) {
        return chart != null ? resolveColor(workbook, chart.getEffectiveLayout()) : resolve(workbook);
    }

    /**
     * Types 0 and 1 resolve to empty. Kind 1 forces full alpha onto the stored value; kinds 2 and
     * 3 read the theme or the indexed palette. A non-empty transform list is applied to the result.
     */
    private ArgbColor resolveColor(Workbook workbook, PaletteSource paletteSource) {
        ArgbColor empty;
        int type = getType();
        if (type != 0 && type != 1) {
            empty = ArgbColor.empty();
            // Low 24 bits: the RGB for kind 1 and the index for the other kinds.
            int i = (int) (this.bits & 16777215);
            int i2 = this.flags & 255 & 15;
            switch (i2) {
                case 0:
                    return ArgbColor.empty();
                case 1:
                    empty = ArgbColor.fromArgb(i | -16777216);
                    break;
                case 2:
                    empty = ArgbColor.withAlpha(255, paletteSource.getRgb(i));
                    break;
                case 3:
                    empty = workbook.getSheets().getRecalcOptions().paletteColor(i);
                    break;
                case 4:
                    return ArgbColor.empty();
                case 5:
                    empty = ArgbColor.withAlpha(255, paletteSource.getRgb(i));
                    break;
                default:
                    break;
            }
            // The extend flag is passed to applyEffects together with the base colour.
            return (this.transforms == null || this.transforms.getCount() == 0) ? empty : this.transforms.applyEffects(empty, isExtended());
        }
        return ArgbColor.empty();
    }

    ArgbColor resolve(Workbook workbook) {
        // The workbook's view state serves as the palette source; a null workbook passes null as
        // the source.
        return resolveColor(workbook, workbook == null ? null : workbook.getViewState());
    }

    /**
     * zArr[0] is an out flag that stays true unless a palette search finds no match. Type 0
     * returns the caller's default i, and types 1 and 3 return the stored value unchanged. Types 2
     * and 4 search the palette table for the red-blue-swapped RGB, indices 8 to 63 before 0 to 7,
     * so a colour present at both 2 and 10 yields 10. With no match, z chooses the closest index
     * instead of i.
     */
    int resolveIndex(Workbook3 workbook3, int i, boolean z, boolean[] zArr) {
        zArr[0] = true;
        int type = getType();
        if (type == 0) {
            return i;
        }
        if (type == 1) {
            return getRgbValue();
        }
        if (type != 3) {
            int indexedColor = getIndexedColor(workbook3.getOwner());
            Palette recalcOptions = workbook3.getRecalcOptions();
            for (int i2 = 8; i2 <= 63; i2++) {
                if (indexedColor == ((Integer) recalcOptions.getTable().lookup(Integer.valueOf(i2))).intValue()) {
                    return i2;
                }
            }
            for (int i3 = 0; i3 < 8; i3++) {
                if (indexedColor == ((Integer) recalcOptions.getTable().lookup(Integer.valueOf(i3))).intValue()) {
                    return i3;
                }
            }
            zArr[0] = false;
            return z ? recalcOptions.closestIndex(indexedColor) : i;
        }
        return getRgbValue();
    }

    /**
     * Copies every field. The transforms go into a new list, so entries later added to or removed
     * from either list do not show in the other.
     */
    void copyFrom(ColorDefinition flagSet) {
        this.bits = flagSet.bits;
        this.flags = flagSet.flags;
        if (flagSet.transforms != null) {
            this.transforms = new EffectList();
            this.transforms.appendAll(flagSet.transforms);
        } else {
            this.transforms = null;
        }
        this.locked = flagSet.locked;
    }

    /**
     * A type 3 colour copied between different workbooks is stored as type 2, holding its RGB
     * resolved in the source workbook, because kind 3 is resolved through the holding workbook.
     * setRgb keeps this colour's extend flag and top value byte, not the source's.
     */
    void copyForSlide(ColorDefinition flagSet, Workbook3 workbook3, Workbook3 workbook32) {
        boolean z = workbook3 == workbook32;
        if (flagSet.getType() == 3 && !z) {
            setRgb(2, flagSet.rgbOf(workbook3.getOwner()));
        } else {
            this.bits = flagSet.bits;
            this.flags = flagSet.flags;
        }
        if (flagSet.transforms != null) {
            this.transforms = new EffectList();
            this.transforms.appendAll(flagSet.transforms);
        } else {
            this.transforms = null;
        }
        this.locked = flagSet.locked;
    }

    void copyWithContext(ColorDefinition flagSet, CopyContext copyContext) {
        // A null context counts as the same document.
        boolean z = copyContext == null || copyContext.isSameDocument();
        if (flagSet.transforms != null) {
            this.transforms = new EffectList();
            this.transforms.appendAll(flagSet.transforms);
        } else {
            this.transforms = null;
        }
        if (z) {
            // Substitution happens only for a type 4 source with value 12 when the context carries
            // a placeholder colour. The placeholder's flags and bits then replace the source's,
            // and its transforms are merged onto the copied ones.
            if (copyContext == null || copyContext.placeholderColor == null || flagSet.getType() != 4 || flagSet.getRgbValue() != 12) {
                this.bits = flagSet.bits;
                this.flags = flagSet.flags;
            } else {
                this.flags = copyContext.placeholderColor.flags;
                this.bits = copyContext.placeholderColor.bits;
                if (copyContext.placeholderColor.transforms != null) {
                    if (this.transforms == null) {
                        this.transforms = new EffectList();
                    }
                    this.transforms.mergeFrom(copyContext.placeholderColor.transforms);
                }
            }
        } else if (flagSet.getType() == 3 || (flagSet.getType() == 4 && !copyContext.preservesSchemeColors())) {
            // This branch is taken across documents for a type 3 colour, or a type 4 colour when
            // the context does not preserve scheme colours. The colour becomes type 2, holding its
            // RGB resolved in the source workbook.
            setRgb(2, flagSet.rgbOf(copyContext.sourceWorkbook));
        } else {
            this.bits = flagSet.bits;
            this.flags = flagSet.flags;
        }
        this.locked = flagSet.locked;
    }

    /**
     * Unlike copyWithContext, the placeholder case takes only the placeholder's bits. Flags and
     * transforms still come from the source, so the result stays type 4 with the placeholder's
     * value.
     */
    void copyShallow(ColorDefinition flagSet, CopyContext copyContext) {
        if (copyContext == null || copyContext.placeholderColor == null || flagSet.getType() != 4 || flagSet.getRgbValue() != 12) {
            this.bits = flagSet.bits;
        } else {
            this.bits = copyContext.placeholderColor.bits;
        }
        this.flags = flagSet.flags;
        if (flagSet.transforms != null) {
            this.transforms = new EffectList();
            this.transforms.appendAll(flagSet.transforms);
        } else {
            this.transforms = null;
        }
        this.locked = flagSet.locked;
    }

    void clearTransforms() {
        this.transforms = null;
    }

    /**
     * Compares raw fields, so the extend flag and the top value byte count. Here a null list
     * differs from an empty one, unlike in transformsEqual.
     */
    boolean sameAs(ColorDefinition flagSet) {
        if (this.locked != flagSet.locked) {
            return false;
        }
        if (this.locked) {
            return true;
        }
        if (this.bits != flagSet.bits) {
            return false;
        }
        if (this.flags != flagSet.flags) {
            return false;
        }
        return (this.transforms == null && flagSet.transforms == null) ? true : (this.transforms == null || flagSet.transforms == null || !this.transforms.sameAs(flagSet.transforms)) ? false : true;
    }

    void setLocked(boolean z) {
        this.locked = z;
    }

    boolean isLocked() {
        return this.locked;
    }

    /**
     * Clears the stored kind, then stores kind 1 (type 2) for false or leaves kind 0 (type 0) for
     * true. The value bits and the extend flag are left unchanged.
     */
    void setVisibleFlag(boolean z) {
        this.flags = (byte) (this.flags & 240);
        if (!z) {
            this.flags = (byte) (this.flags | 1);
        }
    }

    void setExtendFlag(boolean z) {
        // The mask -17 clears bit 4 only, keeping the stored kind.
        this.flags = (byte) (this.flags & -17);
        if (z) {
            this.flags = (byte) (this.flags | 16);
        }
    }

    boolean isExtended() {
        return (this.flags & 255 & 16) != 0;
    }

    boolean isSchemeType() {
        return getType() == 4;
    }

    boolean isNoFill() {
        return getType() == 4 && getRgbValue() == 12;
    }

    /**
     * Argument i is the target type: 0 stores kind 0, 1 stores kind 4, 2 stores kind 1, 3 stores
     * kind 3 and 4 stores kind 2. Any other i returns after clearing the kind and the value,
     * leaving type 0 with value 0.
     */
    void setRgb(int i, int i2) {
        this.flags = (byte) (this.flags & 240);
        this.bits &= 4278190080L;
        if (i != 0) {
            if (i == 1) {
                this.bits |= (long) i2;
                this.flags = (byte) (this.flags | 4);
            } else if (i == 2) {
                this.bits |= (long) i2;
                this.flags = (byte) (this.flags | 1);
            } else if (i == 3) {
                this.bits |= (long) i2;
                this.flags = (byte) (this.flags | 3);
            } else if (i != 4) {
                return;
            } else {
                this.bits |= (long) i2;
                this.flags = (byte) (this.flags | 2);
            }
        } else {
            this.bits |= (long) i2;
        }
    }

    int getRgbValue() {
        return (int) (this.bits & 16777215);
    }

    EffectList ensureTransforms() {
        if (this.transforms == null) {
            this.transforms = new EffectList();
        }
        return this.transforms;
    }

    /**
     * Types 0 and 1 form one preset group that matches itself. Otherwise the colours differ if the
     * type, the 24-bit value or transformsEqual differs; the lock, the extend flag and the top
     * value byte are ignored. When both lock flags agree, matchesExactly gives the opposite
     * answer.
     */
    boolean differsFrom(ColorDefinition flagSet) {
        if (isPresetType()) {
            return !flagSet.isPresetType();
        }
        if (flagSet.isPresetType()) {
            return true;
        }
        if (getType() != flagSet.getType()) {
            return true;
        }
        return ((this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet)) ? false : true;
    }

    /**
     * Types 2 and 3 compare by RGB resolved in each colour's own workbook, except two type 3
     * colours from the same workbook, which compare indices. Type 4 matches only type 4 with an
     * equal value and equal transforms. When both workbooks are non-null, matchesIn returns the
     * negation of this result.
     */
    boolean differsIn(ColorDefinition flagSet, Workbook workbook, Workbook workbook2) {
        int type = getType();
        int type2 = flagSet.getType();
        if (type == 0 || type == 1) {
            return (type2 == 0 || type2 == 1) ? false : true;
        } else {
            if (type != 2) {
                if (type == 3) {
                    if (type2 == 2) {
                        return rgbOf(workbook) != flagSet.rgbOf(workbook2);
                    }
                    if (type2 != 3) {
                        return true;
                    }
                    return workbook == workbook2 ? (this.bits & 16777215) != (flagSet.bits & 16777215) : rgbOf(workbook) != flagSet.rgbOf(workbook2);
                } else if (type != 4) {
                    return false;
                } else {
                    if (type2 != 4) {
                        return true;
                    }
                    return ((this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet)) ? false : true;
                }
            } else if (type2 != 2) {
                if (type2 == 3) {
                    return rgbOf(workbook) == flagSet.rgbOf(workbook2) ? false : true;
                }
                return true;
            } else if ((this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet)) {
                return false;
            } else {
                return true;
            }
        }
    }

    boolean matchesExactly(ColorDefinition flagSet) {
        if (isLocked() != flagSet.isLocked()) {
            return false;
        }
        if (isPresetType()) {
            return flagSet.isPresetType();
        }
        if (flagSet.isPresetType()) {
            return false;
        }
        if (getType() != flagSet.getType()) {
            return false;
        }
        if ((this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet)) {
            return true;
        }
        return false;
    }

    /**
     * If either workbook is null, the check falls back to matchesExactly, which needs no workbook.
     */
    boolean matchesIn(ColorDefinition flagSet, Workbook workbook, Workbook workbook2) {
        if (workbook == null || workbook2 == null) {
            return matchesExactly(flagSet);
        }
        int type = getType();
        int type2 = flagSet.getType();
        if (type == 0 || type == 1) {
            return type2 == 0 || type2 == 1;
        } else {
            if (type != 2) {
                if (type == 3) {
                    if (type2 == 2) {
                        return rgbOf(workbook) == flagSet.rgbOf(workbook2);
                    }
                    if (type2 != 3) {
                        return false;
                    }
                    return workbook == workbook2 ? (this.bits & 16777215) == (flagSet.bits & 16777215) : rgbOf(workbook) == flagSet.rgbOf(workbook2);
                } else if (type != 4) {
                    return true;
                } else {
                    if (type2 != 4) {
                        return false;
                    }
                    return (this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet);
                }
            } else if (type2 == 2) {
                return (this.bits & 16777215) == (flagSet.bits & 16777215) && transformsEqual(flagSet);
            } else if (type2 == 3) {
                return rgbOf(workbook) == flagSet.rgbOf(workbook2);
            } else {
                return false;
            }
        }
    }

    /**
     * Null and an empty list count as equal; two non-empty lists defer to EffectList.sameAs.
     */
    boolean transformsEqual(ColorDefinition flagSet) {
        if (this.transforms == null || this.transforms.getCount() == 0) {
            return flagSet.transforms == null || flagSet.transforms.getCount() == 0;
        } else {
            if (flagSet.transforms == null || flagSet.transforms.getCount() == 0) {
                return false;
            }
            return this.transforms.sameAs(flagSet.transforms);
        }
    }

    boolean isPresetType() {
        int type = getType();
        return type == 0 || type == 1;
    }

    /**
     * Preset colours match when color2 is empty or null, or is the same object as color22. Other
     * colours compare their resolved RGB with color2, or with color22 when color2 is empty or
     * null; alpha bytes are ignored.
     */
    boolean sameColorAs(ArgbColor color2, ArgbColor color22, Workbook workbook) {
        if (isPresetType()) {
            return ValueUtils.isEmptyOrNull(color2) || color2 == color22;
        } else {
            ArgbColor resolve = resolve(workbook);
            if (ValueUtils.isEmptyOrNull(color2)) {
                return (resolve.getArgb() & 16777215) == (color22.getArgb() & 16777215);
            } else {
                return (resolve.getArgb() & 16777215) == (color2.getArgb() & 16777215);
            }
        }
    }

    /**
     * Extended colours read their transform entries through getAlphaFraction. Other colours read
     * slot 0, which setTransparency writes as transparency times 100000, so 25000 reads back as
     * 0.25.
     */
    double getTransparency() {
        if (this.transforms == null) {
            return 0.0d;
        }
        if (isExtended()) {
            return getAlphaFraction();
        }
        return ((float) ensureTransforms().getValue(0, 0)) / 100000.0f;
    }

    /**
     * Recognises only the entry shapes that applyTransparency writes: a lone entry 21, or exactly
     * one 21 and one 22 whose values sum to adjustmentScale. The lone entry yields (value -
     * adjustmentScale) / adjustmentScale, which is negative for values below the scale; the pair
     * yields a positive fraction. Any other list gives 0.0.
     */
    double getAlphaFraction() {
        EffectList ensureTransforms = ensureTransforms();
        if (ensureTransforms.getCount() == 1) {
            ColorTransform entry = ensureTransforms.getEntry(0);
            if (entry.first == 21) {
                return (((double) (entry.second - CellConstants.adjustmentScale)) * 1.0d) / ((double) CellConstants.adjustmentScale);
            }
        } else if (ensureTransforms.getCount() == 2) {
            ColorTransform intPair2 = null;
            ColorTransform intPair22 = null;
            for (int i = 0; i < ensureTransforms.getCount(); i++) {
                ColorTransform entry = ensureTransforms.getEntry(i);
                int first = entry.first;
                if (first == 21) {
                    intPair2 = entry;
                } else if (first == 22) {
                    intPair22 = entry;
                }
            }
            if (intPair2 != null && intPair22 != null && intPair2.second + intPair22.second == CellConstants.adjustmentScale) {
                return (((double) (CellConstants.adjustmentScale - intPair2.second)) * 1.0d) / ((double) CellConstants.adjustmentScale);
            }
        }
        return 0.0d;
    }

    /**
     * Extended colours get the entries of applyTransparency. Other colours store round(100000 * d)
     * in slot 0, so 0.25 becomes 25000.
     */
    void setTransparency(double d) {
        if (isExtended()) {
            applyTransparency(d);
        } else {
            ensureTransforms().setValue(0, (int) ((100000.0d * d) + 0.5d));
        }
    }

    void setAlpha(int i) {
        ensureTransforms().setValue(2, i);
    }

    /**
     * With no list, the colour reads as full alpha, adjustmentScale.
     */
    int getAlphaRaw() {
        return this.transforms == null ? CellConstants.adjustmentScale : this.transforms.getValue(2, CellConstants.adjustmentScale);
    }

    EffectList getTransformList() {
        return this.transforms;
    }

    /**
     * Sets the extend flag first, so later getTransparency calls read through getAlphaFraction.
     * For d = 0.25 it adds 21 = 75000 and 22 = 25000, for d = -0.25 only 21 = 75000, and for 0 it
     * adds nothing.
     */
    void applyTransparency(double d) {
        int i;
        setExtendFlag(true);
        EffectList ensureTransforms = ensureTransforms();
        // Drop earlier alpha and transparency entries before adding new ones.
        for (i = 0; i < ensureTransforms.getCount(); i++) {
            int i2 = ensureTransforms.getEntry(i).first;
            if (i2 == 23 || i2 == 24 || i2 == 21 || i2 == 22 || i2 == 1 || i2 == 0) {
                ensureTransforms.removeAt(i);
                // Stepping back revisits the entry that shifted into this index, so adjacent
                // matches are all removed.
                i--;
            }
        }
        if (d != 0.0d) {
            if (d > 0.0d) {
                i = (int) (100000.0d * d);
                ensureTransforms.addEntry(21, 100000 - i);
                ensureTransforms.addEntry(22, i);
                return;
            }
            ensureTransforms.addEntry(21, 100000 - ((int) (Math.abs(d) * 100000.0d)));
        }
    }

    /**
     * Creates an empty list when there is none, which sameAs then tells apart from a colour with
     * no list.
     */
    boolean hasTransform(int i) {
        if (ensureTransforms() == null) {
            return false;
        }
        for (int i2 = 0; i2 < ensureTransforms().getCount(); i2++) {
            if (ensureTransforms().getEntry(i2).first == i) {
                return true;
            }
        }
        return false;
    }

    /** As withTransparency, with the alpha given as the stored value (of adjustmentScale). */
    static ColorDefinition withAlpha(ColorDefinition color, int alpha) {
        if (color == null) {
            color = new ColorDefinition(true);
        }
        color.setAlpha(alpha);
        return color;
    }


    /** True while no colour is set (type 0): the text's own colour applies. */
    boolean isAutomatic() {
        return getType() == 0;
    }

    /**
     * Whether the colour stands for the placeholder scheme colour (scheme value 12), which the
     * colour a chart part is drawn in replaces, as copyWithContext does with the placeholder.
     */
    boolean isBackgroundScheme() {
        return getType() == 4 && getRgbValue() == 12;
    }

    /**
     * Writes a colour in the 8 bytes the binary records keep it in, as the readers read it back
     * (StreamParser.readValue): byte 0 the kind shifted left by one with bit 0 set (0 automatic, 1
     * indexed, 2 RGB, 3 theme), byte 1 the palette or theme index (autoIndex for an automatic
     * colour), bytes 2-3 a theme colour's tint in 32767ths, bytes 4-6 red, green and blue, byte 7
     * alpha.
     */
    static void writeColor(byte[] data, int offset, ColorDefinition color, int autoIndex, Workbook workbook) {
        // A null colour takes the type 0 branch and is never dereferenced.
        int type = color == null ? 0 : color.getType();
        int kind;
        int index;
        switch (type) {
            case 0:
                kind = 0;
                index = autoIndex;
                break;
            case 3:
                kind = 1;
                index = color.getRgbValue() & 255;
                break;
            case 4:
                kind = 3;
                index = color.getRgbValue() & 255;
                break;
            default:
                kind = 2;
                index = 0;
                break;
        }
        // Example: an RGB colour (kind 2) writes 5 here and index 0 in the next byte.
        data[offset] = (byte) ((kind << 1) | 1);
        data[offset + 1] = (byte) index;
        // Example: a type 4 colour with transparency 0.5 gives Math.round(16383.5) = 16384,
        // written low byte first as 0 then 64.
        short tint = type == 4 ? (short) Math.round(color.getTransparency() * 32767) : 0;
        data[offset + 2] = (byte) tint;
        data[offset + 3] = (byte) (tint >> 8);
        int rgb = type == 0 ? 0 : color.rgbOf(workbook);
        data[offset + 4] = (byte) (rgb >> 16);
        data[offset + 5] = (byte) (rgb >> 8);
        data[offset + 6] = (byte) rgb;
        // Alpha is always written as 255, whatever the colour's alpha entry.
        data[offset + 7] = (byte) 255;
    }
}
