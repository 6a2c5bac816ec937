/*
 * Formats one cell value through a text template that the constructor parses once into literal
 * segments split at each '@', plus flags placed by '*' or '_' and the character after it.
 * formatValue lets the superclass evaluate first and continues only when the result type is 7. It
 * then picks number or text formatting from argIndex and writes characters into the returned
 * EvalResult. For text, each '@' gap is filled with the value's text and every flag offset is
 * moved to its final buffer position. Numbers keep the template only when it has no '@'.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.List;

class FormatTemplate extends TokenParser {
  /**
   * Literal pieces between '@' markers, in order; an empty piece is stored as null, and a template
   * with n markers yields n + 1 pieces.
   */
  private char[][] segments;
  /**
   * Total characters over all non-null segments, used to size the output buffer.
   */
  private int segmentLength;
  /**
   * Parallel arrays, one entry per '*' or '_' marker in parse order: the encoded flag, the segment
   * it fell in, and its character offset inside that segment. All three stay null when the
   * template has no marker.
   */
  private int[] argFlags;
  private int[] argIndexes;
  private int[] argOffsets;
  /**
   * Write position in the output buffer and next flag to place; both are reset at the start of
   * each multi-segment formatText call and advanced by appendSegment.
   */
  private int copyPos;
  private int argCursor;

  public FormatTemplate(FormatSectionParser context, String literal) {
    super(context);

    // Without an explicit literal, the template text comes from the parser context.
    if (literal == null) {
      literal = context.getText();
    }
    char[] value = literal.toCharArray();
    parseSegments(value, 0, value.length);
  }

  private void formatNumber(StyleConfig format, double number, EvalResult out, boolean negativeOrZero) {
    // With no '@', the template's literal is kept, with a leading '-' when the number is negative.
    // Otherwise the number is written in general format, or as an empty string when negativeOrZero
    // is set, and the template is not applied.
    if (isSingleSegment()) {
      appendSign(out, number < 0d);
    } else {
      appendLiteral(out, negativeOrZero ? "" : context.getContext().formatGeneral(format, number)
       .getText());
    }
  }

  private void formatText(StyleConfig format, String text, EvalResult out, boolean zero) {
    // Without '@', a zero request shows just the literal template, while any other value shows the
    // raw text in place of the template.
    if (isSingleSegment()) {
      if (zero) {
        appendSign(out, false);
      } else {
        appendLiteral(out, text);
      }
    } else {
      if (argFlags != null) {
        out.setFlags(argFlags);
      }
      char[] textValue = text.toCharArray();
      // Each of the segments.length - 1 gaps receives the whole text, so for "Total: "@ and "abc"
      // the buffer is 7 + 3 * 1 = 10 chars.
      char[] buffer = new char[segmentLength + textValue.length * (segments.length - 1)];
      copyPos = 0;
      argCursor = 0;
      // Segments must be written in index order with the text between them, because argCursor only
      // moves forward through flags sorted by segment.
      appendSegment(buffer, 0, out);
      for (int i = 1; i < segments.length; i++) {
        System.arraycopy(textValue, 0, buffer, copyPos, textValue.length);
        copyPos += textValue.length;
        appendSegment(buffer, i, out);
      }
      out.setValue(1, buffer);
    }
  }

  private void appendLiteral(EvalResult out, String value) {
    // Clears any flags and color already on the result, so only the plain string remains.
    out.setFlags(null);
    out.setColor(ArgbColor.empty());
    out.setValue(1, value);
  }

  private void appendSign(EvalResult out, boolean negative) {
    if (argFlags != null) {
      out.setFlags(argFlags);
      for (int i = 0; i < argFlags.length; i++) {
		// A leading '-' pushes every later character one place right, so each flag offset is
		// shifted by one for negatives.
		out.setFlagOffset(i, negative ? argOffsets[i] + 1 : argOffsets[i]);
      }
    }
    char[] b;
    if (negative) {
      if (segments[0] == null) {
        b = new char[] { '-' };
      } else {
        b = new char[segments[0].length + 1];
        System.arraycopy(segments[0], 0, b, 1, segments[0].length);
        b[0] = '-';
      }
    } else {
      // A single segment means no '@', so segments[0] is null here only for an empty template.
      b = segments[0] == null ? EvalResult.EMPTY_CHARS : segments[0];
    }
    out.setValue(1, b);
  }

  private void appendSegment(char[] buffer, int i, EvalResult out) {
    if (argFlags != null) {
      // Flags are stored in parse order, so their segment indexes never decrease. This loop places
      // every flag of segment i at copyPos, where that segment starts in the buffer, plus its
      // offset within the segment.
      while (argCursor < argIndexes.length && argIndexes[argCursor] == i) {
        out.setFlagOffset(argCursor, copyPos + argOffsets[argCursor]);
        argCursor++;
      }
    }
    char[] cur = segments[i];
    if (cur != null) {
      System.arraycopy(cur, 0, buffer, copyPos, cur.length);
      copyPos += cur.length;
    }
  }

  private void parseSegments(char[] value, int start, int end) {
    List<String> dstRx = new ArrayList<String>(3);
    StringBuilder sb = new StringBuilder(end - start);
    List<Integer> argIndexRx = null, argOffsetRx = null, argFlagRx = null;
    int i = start;
    while (i < end) {
      char c = value[i];
      switch (c) {
      case '*':
      case '_':
        // A marker needs a following character, so a trailing '*' or '_' is dropped. The index and
        // offset point to where the next literal character will go, and the following character is
        // consumed by the extra i++ below.
        if (i + 1 < end) {
          if (argFlagRx == null) {
            argIndexRx = new ArrayList<Integer>(3);
            argOffsetRx = new ArrayList<Integer>(3);
            argFlagRx = new ArrayList<Integer>(3);
          }
          BlobBuffer.add(argIndexRx, dstRx.size());
          BlobBuffer.add(argOffsetRx, sb.length());
          BlobBuffer.add(argFlagRx, EvalResult.encodeFlag(c == '*', sb.length(), value[i + 1]));
          i++;
        }
        break;
      case '[':
        // the bracket parser returns the position to continue from
        i = context.parseToken(value, i, end, null, true);
        // Skips the shared i++ at the loop end, since parseToken already gave the next index to
        // read.
        continue;
      case '"':
        // Quoted text is copied without the quotes, so '@', '*' and backslashes inside it stay
        // literal; a missing closing quote runs to the end.
        while (++i < end) {
          c = value[i];
          if (c == '"') {
            break;
          }
          sb.append(c);
        }
        break;
      case '\\':
        // A backslash copies the next character literally; a trailing backslash adds nothing.
        i++;
        if (i < end) {
          sb.append(value[i]);
        }
        break;
      case '@':
        // Each '@' closes the current segment; consecutive markers produce null entries, e.g. "@@"
        // gives three null segments.
        if (sb.length() > 0) {
          BlobBuffer.add(dstRx, ValueMath.asString(sb));
          sb.setLength(0);
        } else {
          BlobBuffer.add(dstRx, null);
        }
        break;
      default:
        sb.append(value[i]);
        break;
      }
      i++;
    }

    // The text after the last '@', or the whole template if there is none, becomes the final
    // segment, so segments is never empty.
    if (sb.length() > 0) {
      BlobBuffer.add(dstRx, ValueMath.asString(sb));
    } else {
      BlobBuffer.add(dstRx, null);
    }
    segments = new char[dstRx.size()][];
    segmentLength = 0;
    for (int j = 0; j < segments.length; j++) {
      String s = dstRx.get(j);
      if (s != null) {
        segments[j] = s.toCharArray();
        segmentLength += segments[j].length;
      }
    }
    if (argFlagRx != null) {
      argFlags = new int[argFlagRx.size()];
      argIndexes = new int[argFlags.length];
      argOffsets = new int[argFlags.length];

      for (int j = 0; j < argFlags.length; j++) {
        argIndexes[j] = argIndexRx.get(j);
        argOffsets[j] = argOffsetRx.get(j);
        argFlags[j] = argFlagRx.get(j);
      }
    }
  }

  /**
   * Evaluation always passes zero as false; only direct callers of formatValue can request the
   * zero variant.
   */
  @Override
  public EvalResult evaluateValue(StyleConfig format, int argIndex, Object value) {
    return formatValue(format, argIndex, value, false);
  }

  @Override
  public int getArity() {
    return 1;
  }

  @Override
  public int getTokenType() {
    return 1;
  }

  public EvalResult formatValue(StyleConfig format, int argIndex, Object value, boolean zero) {
    EvalResult result = super.evaluateValue(format, argIndex, value);
    // Any result the superclass does not mark as type 7 is returned untouched.
    if (result.getType() != 7) {
      return result;
    }
    if (argIndex == 3) {
      // Booleans become TRUE or FALSE, or the locale's words when locale settings exist, and are
      // then formatted as text.
      value = format.getLocaleSettings() == null ? (((Boolean) value).booleanValue() ? "TRUE" : "FALSE") : format.getLocaleSettings()
       .formatBoolean(((Boolean) value).booleanValue());
      formatText(format, (String) value, result, zero);
      return result;
    }
    if (argIndex == 9) {
      formatNumber(format, ((Integer) value).intValue(), result, zero);
      return result;
    }
    if (argIndex == 14) {
      formatNumber(format, ((Double) value).doubleValue(), result, zero);
      return result;
    }
    if (argIndex == 16) {
      // Dates go through their numeric value, so they format like numbers.
      formatNumber(format, numericValue((DateValue) value), result, zero);
      return result;
    }
    // Every other argIndex is formatted from its string form.
    formatText(format, ValueMath.asString(value), result, zero);
    return result;
  }

  public int[] getArgFlags() {
    return argFlags;
  }

  public int getLength() {
    return segmentLength;
  }

  public boolean isSingleSegment() {
    return segments.length < 2;
  }
}
