package app.sheet;

/**
 * Internal wrapper for number format style
 */

class NumberFormatStyle extends CellBinding {
    private String formatPositive;
    private String formatNegative;
    private String formatZero;
    private boolean linked = false;

    /**
     * Returns code constant of number format style
     */
    @Override
    public int getCode() {
        return 4;
    }

    /**
     * Checks availability for binding. Returns -1 to disable binding; if 0
     * returns then binding is optimized (does nothing with worksheet).
     *
     * @return -1-undefined or 0-optimized
     */
    @Override
    public int getSize() {
        // A link or either sign-specific format disables binding before the label is examined. A
        // zero format alone does not.
        if (linked || formatNegative != null || formatPositive != null) {
            return -1;
        }
        String formatString = getLabel();
        if (formatString == null) {
            return 0;
        }
        // Scans from the end; any character other than '#', '.' or '0' disables binding. Example:
        // "0.00" gives 0, "#,##0" gives -1 because of the comma.
        for(int i = formatString.length() - 1; i > -1; i--) {
            char c = formatString.charAt(i);
            if (c != '#' && c != '.' && c != '0') {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Clears (reset to initial state) number format style
     */
    @Override
    public void clear() {
        // Base state is reset first, then this style's own fields.
        super.clear();
        linked = false;
        formatPositive = null;
        formatNegative = null;
        formatZero = null;
    }

    /**
     * Set number format style as linked or independent
     *
     * @param linked True if style is linked and false if independent
     */
    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * Sets number format style for positive values
     *
     * @param formatPositive - positive number format
     */
    public void setPositiveFormat(String formatPositive) {
        this.formatPositive = formatPositive;
    }

    /**
     * Sets number format style for negative values
     *
     * @param formatNegative - negative number format
     */
    public void setNegativeFormat(String formatNegative) {
        this.formatNegative = formatNegative;

    }

    /**
     * Sets number format style for zero values
     *
     * @param formatZero - zero number format
     */
    public void setZeroFormat(String formatZero) {
        this.formatZero = formatZero;
    }

    /**
     * Returns number format style for positive values
     *
     * @return number format style for positive values
     */
    public String getPositiveFormat() {
        return this.formatPositive;
    }

    /**
     * Returns number format style for negative values
     *
     * @return number format style for negative values
     */
    public String getNegativeFormat() {
        return this.formatNegative;
    }

    /**
     * Returns true if number format style is linked
     *
     * @return true if number format linked
     */
    public boolean isLinked() {
        return this.linked;
    }

    /**
     * Returns number format style for zero values
     *
     * @return number format style for zero values
     */
    public String getZeroFormat() {
        return this.formatZero;
    }
}
