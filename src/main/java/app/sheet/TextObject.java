/*
 * Holds text formatting on top of ColorInfo: flag bits, paragraph spacing, two 16-bit font
 * references packed into one int, a font-name map and a style holder created on first use. text()
 * returns a font name from resolveFontName. That method tries the object's own font map, then the
 * first run's map, theme placeholders, the sheet default, palette slots and a locale default, and
 * finally a fixed name. Once the style holder exists, getColor and setColor route colour through
 * its mode. The flag and spacing setters each report a change code through notifyChanged.
 */
package app.sheet;

import app.text.FontList;

public class TextObject extends ColorInfo
{
    // High 16 bits and low 16 bits each hold a font reference.
    int packedSize;
    FontMap fontMap;
    RecordSource styleHolder;
    ColorDefinition backdrop;
    /**
     * A name's position in this list selects the theme slot: indexes 0 to 2 are the minor latin,
     * east Asian and complex fonts, and 3 to 5 are the major ones.
     */
    private static final FontList THEME_FONT_KEYS = new FontList("+mn-lt", "+mn-ea", "+mn-cs",
                                                                 "+mj-lt", "+mj-ea", "+mj-cs");
    private int spacingBefore = 0;
    private int spacingAfter = 0;

    TextObject(Workbook3 workbook, Object owner)
    {
        super(workbook, owner, true);
        // In the xlsx family (the workbook's single mode) new text starts at 11 points.
        if (this.workbook.getOwner().isSingleMode())
            setFontSize(11d);
    }

    // Replaces a theme font placeholder with the palette's font; other names pass through.
    private static String resolveThemeFont(int fontRef, int requestedRef, PaletteSource palette,
                                           String name, Workbook3 workbook)
    {
        if (palette == null || palette.fonts == null)
            return name;
        boolean isMajor = false;
        switch (THEME_FONT_KEYS.indexOf(name))
        {
            case 0:
                name = palette.fonts.minor.latin;
                break;
            case 1:
                name = palette.fonts.minor.eastAsian;
                break;
            case 2:
                name = palette.fonts.minor.complex;
                break;
            case 3:
                name = palette.fonts.major.latin;
                isMajor = true;
                break;
            case 4:
                name = palette.fonts.major.eastAsian;
                isMajor = true;
                break;
            case 5:
                name = palette.fonts.major.complex;
                isMajor = true;
                break;
            default:
                return name;
        }
        // If the placeholder maps to no name and requestedRef is non-zero, the palette slot for
        // requestedRef is used, as major or minor to match the placeholder. With requestedRef 0,
        // the null or empty name is returned and resolveFontName treats it as unresolved. Example:
        // +mj-ea selects the major east Asian font.
        if (((requestedRef != 0) && ((name == null) || ("".equals(name)))))
            return palette.fonts.resolveSlot(requestedRef, isMajor);
        return name;
    }

    void setHiddenFlag(boolean value)
    {
        // Each flag setter sets or clears one bit and reports its own change code; isHidden,
        // isLocked and isVisible read the same bits.
        flags = value ? flags | 0x80000 : flags & ~0x80000;
        notifyChanged(26);
    }

    void setLockedFlag(boolean value)
    {
        flags = value ? flags | 0x100000 : flags & ~0x100000;
        notifyChanged(42);
    }

    void setReadOnlyFlag(boolean value)
    {
        flags = value ? flags | 0x200000 : flags & ~0x200000;
        notifyChanged(43);
    }

    public BaseRecord getFormat()
    {
        return getStyleHolder().getFill();
    }

    public StyleRecord getTextStyle()
    {
        return getStyleHolder().getLine();
    }

    public double getSpacingAfterPoints()
    {
        return UnitConverter.percentToFraction(getSpacingAfter());
    }

    String resolveFontName(int fontRefRaw)
    {
        PaletteSource palette = this.workbook.getOwner().getViewState();
        // The low half of packedSize wins; fontRefRaw is used only when that half is 0. targetKey
        // stays 0 when both are 0.
        int fontRef = getPackedLow();
        if (fontRef == 0)
            fontRef = fontRefRaw;
        int targetKey = fontRef != 0 ? IndexUtil.toRecordIndex(fontRef) : 0;
        FontNameEntry entry = null;
        if (fontMap != null)
            entry = fontMap.lookup(targetKey);
        // If the object's own map has no entry for the key, the map of the first run's target is
        // tried, but only when that target is also a TextObject.
        if (entry == null)
        {
            Element firstRun = getFirstRun();
            if (firstRun != null)
            {
                ColorInfo target = firstRun.target;
                if ((target != null) && (target instanceof TextObject))
                {
                    FontMap fm = ((TextObject) target).fontMap;
                    if (fm != null)
                        entry = fm.lookup(targetKey);
                }
            }
        }
        // An entry's primary name may be a theme placeholder, and resolveThemeFont gets fontRefRaw
        // as the slot to fall back on. A null or empty result drops through to the steps below.
        String resolved = (entry != null)
                ? resolveThemeFont(fontRef, fontRefRaw,
                palette, entry.primaryName,
                this.workbook) : null;
        if ((resolved != null) && (!"".equals(resolved)))
            return resolved;
        Shape shape;
        shape = null;
        Object ownerObject = this.owner;
        if (ownerObject instanceof Shape)
            shape = (Shape) ownerObject;
        // Outside the xlsx family (single mode), text that is not on a shape, is in a chart, or is on a shape
        // without its own font reference uses the sheet default font.
        if (!this.workbook.getOwner().isSingleMode()
                && ((shape == null) || shape.isInChart()
                || (shape.getProperties().getFontRef() == null)))
            return this.workbook.getSheetParams().getName();
        // From here the palette's minor slot for fontRef is tried first. A shape whose text uses a
        // symbol font then gets a fixed name, other text gets the palette default for the workbook
        // locale, and a last fixed name follows if all of these are empty.
        String fontName = null;
        if ((fontRef != 0) && (palette != null) && (palette.fonts != null))
            fontName = palette.fonts.resolveSlot(fontRef, false);
        if ((fontName == null) || (("".equals(fontName))))
        {
            Object labelOwner = this.owner;
            if ((labelOwner != null) && ((labelOwner instanceof Shape))
                    && (FontUtil.isSymbolFont(((Shape) labelOwner)
                    .getText())))
                fontName = "Arial";
            else if ((palette != null) && (palette.fonts != null))
                fontName = palette.fonts
                        .resolveDefault(
                                this.workbook.getOwner().getOptions()
                                        .getLocale(), false);
        }
        if ((fontName != null) && (!"".equals(fontName)))
            return fontName;
        return "Calibri";
    }

    void setPackedHigh(int val)
    {
        // Example: packedSize 0x00010002 with setPackedHigh(5) becomes 0x00050002, keeping the low
        // half.
        packedSize = ((val << 16) | (packedSize & 0xFFFF));
    }

    void setPackedLow(int val)
    {
        // val is not masked, so it must fit in 16 bits to leave the high half unchanged.
        packedSize = (val | (packedSize & 0xFFFF0000));
    }

    void setSpacingBefore(int spacingBefore)
    {
        this.spacingBefore = spacingBefore;
        notifyChanged(45);
    }

    void setSpacingAfter(int spacingAfter)
    {
        this.spacingAfter = spacingAfter;
        notifyChanged(44);
    }

    Element getFirstRun()
    {
        Object ownerObject = owner;
        if (!(ownerObject instanceof Shape))
            return null;
        Highlighter runs = ((Shape) ownerObject)
                .getTextHelper().getHighlighter();
        if ((runs != null) && (runs.getCount() > 0))
            return runs.getRun(0);
        return null;
    }

    int getPackedHigh()
    {
        // The mask after the shift removes sign-extended bits, so the result is always between 0
        // and 0xFFFF.
        return ((packedSize >> 16) & 0xFFFF);
    }

    int getPackedLow()
    {
        return (packedSize & 0xFFFF);
    }

    @Override
    public String text()
    {
        // The high half of packedSize serves as the fallback font reference when the low half is
        // 0.
        return resolveFontName(getPackedHigh());
    }

    FontMap getFontMap()
    {
        // The map is created on first use here, but the field itself can still be null and is
        // checked directly elsewhere.
        if (fontMap == null)
            fontMap = (new FontMap());
        return fontMap;
    }

    RecordSource getStyleHolder()
    {
        if (styleHolder == null)
        {
            // The colour is read before styleHolder is assigned. While the field is null, getColor
            // returns the object's own or label colour, and that value becomes the holder's solid
            // fill in mode 2.
            ColorDefinition paint = getColor();
            styleHolder = new RecordSource(
                    this.workbook.getOwner(), this);
            styleHolder.setMode(2);
            styleHolder.getFill().getSolidFill().fill = paint;
        }
        return styleHolder;
    }

    boolean isVisible()
    {
        return (flags & 0x40000) != 0;
    }

    int getSpacingBefore()
    {
        return spacingBefore;
    }

    int getSpacingAfter()
    {
        return spacingAfter;
    }

    boolean isHidden()
    {
        return (flags & 0x80000) != 0;
    }

    boolean isLocked()
    {
        return (flags & 0x100000) != 0;
    }

    @Override
    boolean isTextObject()
    {
        return true;
    }

    @Override
    void setName(String s, boolean applyFlags, int fontFlags)
    {
        // The name goes into both the font map and the text cache. The font-type flags are applied
        // only when applyFlags is true.
        getFontMap().put(s);
        notifyChanged(13);
        cacheText(s);
        if (applyFlags)
            setFontType(fontFlags);
    }

    @Override
    void copyFrom(ColorInfo src, CopyContext ctx)
    {
        super.copyFrom(src, ctx);
        // From another TextObject this copies the spacing and packed font references, with the
        // font map and backdrop copied into new objects. The style holder is copied into one
        // created from this object's colour, or dropped if the source has none. Any other source
        // only gives its text(), which setPlainText puts into font map slots 0 and 1.
        if ((src instanceof TextObject))
        {
            TextObject other = (TextObject) src;
            spacingBefore = other.spacingBefore;
            this.packedSize = other.packedSize;
            spacingAfter = other.spacingAfter;
            if (other.fontMap != null)
            {
                this.fontMap = (new FontMap());
                this.fontMap.copyFrom(other.fontMap);
            }
            if (other.backdrop != null)
            {
                this.backdrop = (new ColorDefinition(true));
                this.backdrop.copyForSlide(other.backdrop,
                        other.workbook, this.workbook);
            }
            if (other.styleHolder != null)
            {
                getStyleHolder().copyFrom(other.styleHolder, ctx);
            } else
            {
                this.styleHolder = null;
            }
        } else
        {
            setPlainText(src.text());
        }
    }

    @Override
    void setColor(ColorDefinition paint)
    {
        // Preset colours only switch the holder to mode 0 and are not stored. Other colours are
        // stored as the solid fill in mode 2, and getStyleHolder runs first, so the direct field
        // access below is non-null.
        if (paint.isPresetType())
        {
            getStyleHolder().setMode(0);
        } else
        {
            getStyleHolder().setMode(2);
            styleHolder.getFill()
                    .getSolidFill().fill = paint;
        }
    }

    @Override
    ColorDefinition getColor()
    {
        ColorDefinition paint = this.color;
        RecordSource rs = styleHolder;
        // With no style holder, this returns the object's own colour if it has one, else a new
        // copy of the owning shape's minor label style colour, else this.color. With a holder,
        // mode 2 returns the solid fill, mode 3 the last non-null gradient stop, and any other
        // mode this.color.
        if (rs == null)
        {
            if (super.hasOwnColor())
                return paint;
            Object ownerObject = this.owner;
            if ((ownerObject != null) && ((ownerObject instanceof Shape)))
            {
                DefaultTextFormat labels = ((Shape) ownerObject).labelSet;
                if (labels != null)
                {
                    StyleEntry style = labels.minorStyle;
                    if (style != null)
                    {
                        ColorDefinition src = style.color;
                        // Returns a new ColorDefinition, not the label style's own object.
                        ColorDefinition copy = new ColorDefinition(
                                true);
                        copy.copyFrom(src);
                        return copy;
                    }
                }
            }
        } else if ((rs.getMode() == 2))
        {
            paint = styleHolder.getFill().getSolidFill().fill;
        } else if ((styleHolder.getMode() == 3))
        {
            GradientInfo transform = styleHolder
                    .getFill().getTransform();
            // Stops are scanned from last to first. If every stop colour is null, the loop ends
            // and this.color is returned.
            for (int i = transform.getStops().getCount() - 1; i >= 0; i--)
            {
                ColorDefinition itemColor = transform.getStops().get(i).color;
                if (itemColor != null)
                {
                    return itemColor;
                }
            }
        }
        return paint;
    }

    @Override
    public void setPlainText(String s)
    {
        // The map is cleared, then the same string is stored in slots 0 and 1.
        getFontMap().clear();
        getFontMap().set(0, s);
        getFontMap().set(1, s);
    }

    @Override
    void applyText(String s)
    {
        getFontMap().put(s);
        cacheText(s);
    }

    void setVisibleFlag(boolean value)
    {
        flags = value ? flags | 0x40000 : flags & ~0x40000;
        notifyChanged(41);
    }

    /** The effects the object's text is drawn with: its font's shadow. */
    TextRunEffect getEffect()
    {
        TextRunEffect effect = new TextRunEffect();
        effect.shadowed = hasShadow();
        return effect;
    }
}
