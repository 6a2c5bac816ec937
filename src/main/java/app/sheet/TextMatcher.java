/*
 * Compares a fixed reference string with the given text through StringCodec. The one-argument
 * constructor makes the comparison ignore case.
 */
package app.sheet;

import app.sheet.StringCodec;

class TextMatcher implements TextComparator {

  private boolean caseSensitive;
  private String pattern;

  TextMatcher(String reference) {
    pattern = reference;
    caseSensitive = false;
  }

  TextMatcher(String reference, boolean caseSensitive) {
    pattern = reference;
    this.caseSensitive = caseSensitive;
  }

  @Override
  public int compare(String comparand) {
    // The codec's third argument is the ignore-case flag, hence the negation.
    return StringCodec.compareStrings(pattern, comparand, !caseSensitive);
  }
}
