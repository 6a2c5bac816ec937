/*
 * Keeps a list of colors packed as integers and hands them out by position, wrapping positions
 * past the end of the list back to its start. The constructor fills the list. It can first write
 * 14 fixed entries, then writes either the caller's packed values or a built-in set of 56.
 * loadColors can later overwrite entries from ArgbColor objects, starting after those 14 when
 * asked to. Each int holds red in bits 0-7, green in bits 8-15 and blue in bits 16-23, which is
 * the layout colorAt unpacks.
 */
package app.sheet;

import app.sheet.IntPairList;

/**
 * Color palette for indexed-color data.
 */
class ColorPalette
{
    
    /**
     * Writes the packed value i into slot position, handing them to set in position-then-value
     * order.
     */
    private void putColor(int i, int position)
    {
        palette.set(position,i);
    }
    
    /**
     * Packed colors by slot; colorAt divides by its size, so it must hold at least one entry
     * before any lookup.
     */
    private IntPairList palette = new IntPairList<>();
    
    ArgbColor colorAt(int position)
    {
        // Positions wrap: with 56 entries, position 60 reads slot 4. An empty list makes the
        // modulo throw ArithmeticException.
        int i = (Integer) palette.get(position%palette.size());
        // Unpacks the low byte as red, the next byte as green and the third as blue, so a stored
        // 0x0000ff comes back as pure red.
        return ArgbColor.fromRgb((i & 0xFF), ((i & 0xFF00) >> 8), ((i & 0xFF0000) >> 16));
    }
    
    void loadColors(final ArgbColor[] outlines, boolean doDefault)
    {
        // A null or empty array leaves the palette as it is.
        if ((outlines != null) && (outlines.length != 0))
        {
            int s = 0;
            // Starting at 14 skips the fixed entries the constructor writes when doDefault is set,
            // so only the slots after them are replaced.
            if (doDefault)
               s = 14;
            int q = 0;
            while (q < outlines.length)
            {
                // Packs in the same red-low, blue-high layout that colorAt unpacks, putting each
                // source color into the next slot in order.
                putColor((outlines[q].getRed()&0xff) + ((outlines[q].getGreen()&0xff)<<8) + ((outlines[q].getBlue()&0xff)<<16), s++);
                q++;
            }
        }
    }
    
    ColorPalette(IntPairList colors, boolean doDefault)
    {
        int q = 0;
        // The 14 fixed entries take slots 0 to 13, and q moves to 14 so whatever follows is
        // written after them.
        if (doDefault)
        {
            this.palette.set(0, 0x0000ff);
            this.palette.set(1, 0x00ff00);
            this.palette.set(2, 0xff0000);
            this.palette.set(3, 0x00ffff);
            this.palette.set(4, 0xff00ff);
            this.palette.set(5, 0xffff00);
            this.palette.set(6, 0x000080);
            this.palette.set(7, 0x008000);
            this.palette.set(8, 0x800000);
            this.palette.set(9, 0x008080);
            this.palette.set(10, 0x800080);
            this.palette.set(11, 0x808000);
            this.palette.set(12, 0xc0c0c0);
            this.palette.set(13, 0x808080);
            q = 14;
        }
        // Without caller colors, 56 built-in entries follow from slot q; otherwise each caller
        // value is copied in order from slot q. For example, three colors with doDefault land in
        // slots 14, 15 and 16.
        if ((colors == null) || (colors.size() == 0))
        {
            this.palette.set(q++, 0xFF9999);
            this.palette.set(q++, 0x663399);
            this.palette.set(q++, 0xCCFFFF);
            this.palette.set(q++, 0xFFFFCC);
            this.palette.set(q++, 0x660066);
            this.palette.set(q++, 0x8080FF);
            this.palette.set(q++, 0xCC6600);
            this.palette.set(q++, 0xFFCCCC);
            this.palette.set(q++, 0x800000);
            this.palette.set(q++, 0xFF00FF);
            this.palette.set(q++, 0x00FFFF);
            this.palette.set(q++, 0xFFFF00);
            this.palette.set(q++, 0x800080);
            this.palette.set(q++, 0x000080);
            this.palette.set(q++, 0x808000);
            this.palette.set(q++, 0xFF0000);
            this.palette.set(q++, 0xFFCC00);
            this.palette.set(q++, 0xFFFFCC);
            this.palette.set(q++, 0xCCFFCC);
            this.palette.set(q++, 0x99FFFF);
            this.palette.set(q++, 0xFFCC99);
            this.palette.set(q++, 0xCC99FF);
            this.palette.set(q++, 0xFF99CC);
            this.palette.set(q++, 0x99CCFF);
            this.palette.set(q++, 0xFF6633);
            this.palette.set(q++, 0xCCCC33);
            this.palette.set(q++, 0x00CC99);
            this.palette.set(q++, 0x00CCFF);
            this.palette.set(q++, 0x0099FF);
            this.palette.set(q++, 0x0066FF);
            this.palette.set(q++, 0x996666);
            this.palette.set(q++, 0x969696);
            this.palette.set(q++, 0x663300);
            this.palette.set(q++, 0x669933);
            this.palette.set(q++, 0x003300);
            this.palette.set(q++, 0x003333);
            this.palette.set(q++, 0x003399);
            this.palette.set(q++, 0x663399);
            this.palette.set(q++, 0x993333);
            this.palette.set(q++, 0x333333);
            this.palette.set(q++, 0x000000);
            this.palette.set(q++, 0xFFFFFF);
            this.palette.set(q++, 0x0000FF);
            this.palette.set(q++, 0x00FF00);
            this.palette.set(q++, 0xFF0000);
            this.palette.set(q++, 0x00FFFF);
            this.palette.set(q++, 0xFF00FF);
            this.palette.set(q++, 0xFFFF00);
            this.palette.set(q++, 0x000080);
            this.palette.set(q++, 0x008000);
            this.palette.set(q++, 0x800000);
            this.palette.set(q++, 0x008080);
            this.palette.set(q++, 0x800080);
            this.palette.set(q++, 0x808000);
            this.palette.set(q++, 0xC0C0C0);
            this.palette.set(q++, 0x808080);
        }
        else
        {
            int z = 0;
            while(z < colors.size())
            {
                palette.set(q++, colors.get(z));
                z++;
            }
        }
    }

    /** The colour at a position, under the names the chart layouts read it by (colorAt). */
    ArgbColor getColor(int position)
    {
        return colorAt(position);
    }

    /**
     * Same wrapping lookup as getColor.
     */
    ArgbColor getHandle(int position)
    {
        return colorAt(position);
    }

    /**
     * Same wrapping lookup as getColor and getHandle.
     */
    ArgbColor getStyle(int position)
    {
        return colorAt(position);
    }
}
