package app.sheet;

/**
 * One font set of a theme (the heading or the body fonts): the typeface for Latin, East Asian
 * and complex scripts.
 */
class ThemeFontSet {
    String latin;
    String eastAsian;
    String complex;

    ThemeFontSet(String latin, String eastAsian, String complex) {
        this.latin = latin;
        this.eastAsian = eastAsian;
        this.complex = complex;
    }
}
