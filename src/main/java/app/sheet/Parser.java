package app.sheet;

/**
 * Recognises a typed value in a cell's text: parse gives the value (null when the text is not
 * one), getFormat the number format the text was written in. The csv import (FormulaWriter) runs
 * a column's parser over each field of that column.
 */
interface Parser {
   Object parse(String text);

   String getFormat();
}
