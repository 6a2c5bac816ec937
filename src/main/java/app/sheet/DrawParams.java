/*
 * Holds a row and column range, four defaults starting at 1, a flag and a count.
 */
package app.sheet;

class DrawParams extends ParamsBase
{
    int rowStart;
    int colStart;
    int rowEnd;
    int colEnd;
    int defaultX = 1;
    int defaultY = 1;
    int defaultW = 1;
    int defaultH = 1;
    byte flag;

    int count;
}
