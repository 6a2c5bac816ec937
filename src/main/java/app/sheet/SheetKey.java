/*
 * A key built from a sheet, a name and an index. Two keys are equal when both sheets are null or
 * isSameAs reports them the same, the names are equal and the indexes match.
 */
package app.sheet;

class SheetKey
{
    ColorInfo sheet;
    String name;
    int index = 0;

    SheetKey(ColorInfo sheet, String name)
    {
        this.sheet = sheet;
        this.name = name;
    }

    SheetKey(ColorInfo sheet, String name, int index)
    {
        this.sheet = sheet;
        this.name = name;
        this.index = index;
    }

    /**
     * A null key, or a sheet present on only one side, makes the keys unequal before the names are
     * compared.
     */
    private boolean matches(SheetKey key)
    {
        if (key == null)
            return false;
        boolean sheetEquals = ((this.sheet == null && key.sheet == null) || (this.sheet != null && key.sheet != null && this.sheet.isSameAs(key.sheet)));
        if(!sheetEquals)
            return false;

        return this.name.equals(key.name) && this.index == key.index;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        SheetKey tmp = Lookup.cast(other, SheetKey.class);
        if (tmp == null)
            return false;
        return matches(tmp);
    }

    @Override
    public int hashCode()
    {
        // The hash is the sum of the three parts, with null sheet or name counting as 0.
        return (this.sheet == null ? 0 : this.sheet.hashCode()) + (this.name == null ? 0 : this.name.hashCode()) + index;
    }
}
