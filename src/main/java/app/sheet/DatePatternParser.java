/*
 * Turns a date/time format section into a canonical pattern, records what it holds as bit flags,
 * and builds a formatter node tree from it. parsePattern makes a first pass that decides whether
 * each m-run is a month or a minute, appends canonical letters, and sets field bits and a
 * three-bit date-order code in bits 27-29 of flags. parseAndNormalize replays that output through
 * appendToken, which expands month and day names and the date separator. normalizePattern and
 * buildFormatter each scan an already produced pattern: one substitutes sample digits, the other
 * splits it into literal and DateTokenNode parts. evaluateValue routes values by type code into
 * date evaluation, marking negative or over-limit numbers with the configured bullet fill.
 */
package app.sheet;

import app.sheet.BlobBuffer;
import app.sheet.StringUtil;
import app.util.Files;
import app.util.TextUtils;
import java.util.ArrayList;

/**
 * flags accumulates over every parse call on one instance; nothing in this class clears a bit, so
 * it describes everything parsed through it.
 */
abstract class DatePatternParser extends TokenParser {
	/**
	 * Bit layout as set here: 0x1 year, 0x8 one- or two-letter month, 0x4 three- or five-letter
	 * month, 0x2 other month lengths, 0x10 day, 0x20 hour, 0x40 minute, 0x80 second, 0x100 the
	 * m/pm marker, 0x200 a G or E letter, and bits 27-29 the order code.
	 */
	protected int flags;

	public DatePatternParser(FormatSectionParser parser) {
		super(parser);
	}

	/**
	 * Maps the length of a month run to its flag: 1 or 2 letters give 0x8, 3 or 5 give 0x4, and 4
	 * or 6 and more give 0x2.
	 */
	private void applyMonthFlag(int n) {
		if (n == 1 || n == 2) {
			flags |= 0x8;
		} else if (n == 3 || n == 5) {
			flags |= 0x4;
		} else {
			flags |= 0x2;
		}
	}

	// Bits 27-29 hold the date order; only set when still empty.
	private void applyDayFlag() {
		if ((flags & 0x38000000) != 0) {
			return;
		}
		// Called when a month is settled: a year seen earlier gives order code 4 (0x20000000 >>
		// 27), otherwise a day seen earlier gives code 3, and with neither the order stays open.
		if (hasFlag(1)) {
			flags |= 0x20000000;
		} else if (hasFlag(16)) {
			flags |= 0x18000000;
		}
	}

	/**
	 * Sets the year bit, then fills an open order: a month bit already present gives code 6,
	 * otherwise a day gives code 7.
	 */
	private void applyYearFlag() {
		flags |= 1;
		if ((flags & 0x38000000) != 0) {
			return;
		}
		if (hasFlag(14)) {
			flags |= 0x30000000;
		} else if (hasFlag(16)) {
			flags |= 0x38000000;
		}
	}

	protected static DateValue defaultValue;
	static {
		defaultValue = DateValue.BASE.addMilliseconds(-500.0);
	}

	/**
	 * Picks the long month name when bit 0x10 (day seen) is set in n, else the short one;
	 * appendToken passes the whole flags word.
	 */
	public static String getMonthText(int n) {
		if ((n & 0x10) != 0) {
			return Files.longMonthName();
		}
		return Files.shortMonthName();
	}

	/**
	 * Same choice as getMonthText, keyed on bit 0x10, but for day names.
	 */
	public static String getDayText(int n) {
		if ((n & 0x10) != 0) {
			return Files.longDayName();
		}
		return Files.shortDayName();
	}

	/**
	 * Only a parent result of type 7 is changed; it gets the bullet fill when the value is
	 * negative and isLenient is true, which it is in this class.
	 */
	public EvalResult createDateValue(StyleConfig config, DateValue d, double value, boolean start) {
		EvalResult result = super.evaluateValue(config, 16, d);
		if (result.getType() != 7) {
			return result;
		}
		if (value < 0.0 && isLenient()) {
			result.setFill(config.getBulletChar());
		}
		return result;
	}

	/**
	 * Unlike createDateValue, this puts the bullet fill on every type-7 result, whatever the
	 * value.
	 */
	protected EvalResult createDateField(StyleConfig config, DateValue d) {
		EvalResult result = super.evaluateValue(config, 16, d);
		if (result.getType() != 7) {
			return result;
		}
		result.setFill(config.getBulletChar());
		return result;
	}

	/**
	 * Builds a sample rendering by replacing date fields with fixed digits: M gives 1, MM gives
	 * 01, three or more M go through factory.formatText with 1900-01-01, d gives 0, dd gives 00,
	 * one to three y give 00 and four or more give 1900, while ddd and longer stay as they are.
	 * prev marks the end of the text already copied, so the text between fields is copied only
	 * when the next field is found. Example: "MMdd" becomes "0100". The result is null when
	 * nothing was replaced, because prev is then still 0.
	 */
	protected String normalizePattern(char[] data, PatternFactory factory) {
		StringBuilder sb = null;
		int i = 0;
		int prev = i;
		while (i < data.length) {
			int j = i;
			char c = data[i];
			String text;
			if (c == 0x4D /*'M'*/) {
				// The builder is created on the first replacement, which is the only time prev is
				// still 0.
				if (prev == 0) {
					sb = new StringBuilder(data.length);
				}
				if (i > prev) {
					TextUtils.appendRange(sb, data, prev, i);
				}
				++j;
				if (j < data.length && (data[j]) == 0x4D /*'M'*/) {
					++j;
					if (j < data.length && (data[j]) == 0x4D /*'M'*/) {
						// k is the start of the run, two places before j after the two M checks,
						// so the whole run reaches formatText.
						int k = j - 2;
						++j;
						while (j < data.length && (data[j]) == 0x4D /*'M'*/) {
							j++;
						}
						text = factory.formatText(new String(data, k, j - k), new DateValue(1900, 1, 1));
					} else {
						text = "01";
					}
				} else {
					text = "1";
				}
				prev = j;
				if (text.length() == 1) {
					TextUtils.appendChar(sb, text.charAt(0));
				} else {
					char[] chars = text.toCharArray();
					TextUtils.appendRange(sb, chars, 0, chars.length);
				}
				i = prev;
				continue;
			} else if (c == 0x64 /*'d'*/) {
				++j;
				if (j < data.length && (data[j]) == 0x64 /*'d'*/) {
					++j;
					if (j < data.length && (data[j]) == 0x64 /*'d'*/) {
						++j;
						while (j < data.length && (data[j]) == 0x64 /*'d'*/) {
							j++;
						}
						// A run of three or more d leaves prev unchanged, so the run is later
						// copied as-is together with the surrounding text.
						i = j;
						continue;
					} else {
						text = "00";
					}
				} else {
					text = "0";
				}
				if (prev == 0) {
					sb = new StringBuilder(data.length);
				}
				if (i > prev) {
					TextUtils.appendRange(sb, data, prev, i);
				}
				// text is used only for its length: one '0' always, and a second for dd.
				TextUtils.appendChar(sb, '0');
				if (text.length() == 2) {
					TextUtils.appendChar(sb, '0');
				}
				prev = j;
				i = prev;
				continue;
			} else if (c == 0x79 /*'y'*/) {
				if (prev == 0) {
					sb = new StringBuilder(data.length);
				}
				if (i > prev) {
					TextUtils.appendRange(sb, data, prev, i);
				}

				++j;
				if (j < data.length && (data[j]) == 0x79 /*'y'*/) {
					++j;
					if (j < data.length && (data[j]) == 0x79 /*'y'*/) {
						++j;
						if (j < data.length && (data[j]) == 0x79 /*'y'*/) {
							++j;
							while (j < data.length && (data[j]) == 0x79 /*'y'*/) {
								j++;
							}
							text = "1900";
						} else {
							text = "00";
						}
					} else {
						text = "00";
					}
				} else {
					text = "00";
				}

				prev = j;
				char[] chars = text.toCharArray();
				TextUtils.appendRange(sb, chars, 0, chars.length);
				i = prev;
				continue;
			}
			// Other characters advance with TokenParser.skipToken; the skipped text stays in the
			// gap after prev and is copied with the next field or at the end.
			i = TokenParser.skipToken(data, i, data.length);
		}
		if (prev == 0) {
			return null;
		}
		// Copy whatever follows the last replaced field.
		if (prev < data.length) {
			TextUtils.appendRange(sb, data, prev, data.length);
		}

		return StringUtil.build(sb);
	}

	@Override
	public int getSkeletonLevel() {
		// 0x21f covers the year, all three month bits, the day and the G/E bit, so any date part
		// gives 3 and a time-only pattern gives 4.
		if ((flags & 0x21f) != 0) {
			return 0x3;
		}
		return 0x4;
	}

	public boolean isNumeric() {
		return false;
	}

	@Override
	public int getTokenType() {
		return 0x3;
	}

	/**
	 * Second pass: parsePattern appends a canonical form after sb's current length, that part is
	 * cut off and replayed through appendToken into sb, so whatever the caller already had in sb
	 * is kept.
	 */
	protected void parseAndNormalize(char[] data, int start, int end, StringBuilder sb) {
		int len = sb.length();

		parsePattern(data, start, end, sb);

		String s = StringUtil.build(sb);

		s = s.substring(len);

		char[] chars = s.toCharArray();
		sb.setLength(len);

		int pos = 0;
		int i = pos;

		while (pos < chars.length) {
			char lower = chars[pos];
			// ORing 0x20 folds ASCII upper case to lower, so this tests for 'a' or 'A'. Such a
			// character is copied verbatim when skipLiteral consumes it, and otherwise goes
			// through appendToken.
			lower |= 0x20;

			if (lower == 0x61) {
				i = Files.skipLiteral(chars, pos, chars.length);
				if (i > pos) {
					TextUtils.appendRange(sb, chars, pos, i);
					pos = i;
					continue;
				}
			}
			pos = appendToken(chars, pos, chars.length, sb);
		}
	}

	/**
	 * First pass over data[start, end), appending a canonical pattern to sb and setting flags. One
	 * or two m are ambiguous: after an hour they are a minute, and after seconds they are a minute
	 * only if no minute came yet. Otherwise they are held as a pending month at tStart and settled
	 * by the next h, d, s or y, or at the end. Worked orders: "mdyy" gives order code 2, "dmyy"
	 * code 3 and "yymd" code 4.
	 */
	protected void parsePattern(char[] data, int start, int end, StringBuilder sb) {
		int pos = start;

		// start of a pending "m"/"mm" whose meaning (month or minute) is still open
		int tStart = -1;
		// Length of the last m-run, kept until a pending month is settled.
		int len = 0;
		// The last time or date letter class seen; it starts as a space so that a leading m is
		// taken as a month.
		char prev = 0x20;

		boolean minuteSeen = false;

		while (pos < end) {
			char val = data[pos];

			if ((val) == 0x5B /*'['*/) {
				if (pos + 1 < end) {
					val = data[pos + 1];

					// A bracketed h or m still counts as an hour or minute field, and a bracketed
					// h makes a following m a minute.
					if ((val) == 0x68 /*'h'*/ || (val) == 0x48 /*'H'*/) {
						prev = (data[pos + 1]);
						flags |= 0x20;
					} else if ((val) == 0x6D /*'m'*/ || (val) == 0x4D /*'M'*/) {
						flags |= 0x40;
						minuteSeen = true;
					}
				}

				pos = copyTokenText(data, pos, end, sb);
				continue;
			} else if ((val) == 0x41 /*'A'*/ || (val) == 0x61 /*'a'*/) {
				sb.append(data[pos]);
			} else if ((val) == 0x48 /*'H'*/ || (val) == 0x68 /*'h'*/) {
				if (tStart > -1) {
					applyMonthFlag(len);
					applyDayFlag();
					tStart = -1;
				}
				prev = (data[pos]);
				sb.append(data[pos]);
				flags |= 0x20;
			} else if ((val) == 0x4D /*'M'*/ || (val) == 0x6D /*'m'*/) {
				// An m followed by "/pm" right after an 'a' (any case) is copied as four
				// characters with flag 0x100; the 'a' itself was already appended by the A branch.
				if ((pos > 0) && ((pos + 3) < end) && (data[pos + 1]) == 0x2F /*'/'*/
						&& ((data[pos - 1] | 0x20) == 0x61)
						&& ((data[pos + 2] | 0x20) == 0x70)
						&& ((data[pos + 3] | 0x20) == 0x6D)) {
					sb.append(data, pos, 4);
					pos += 4;
					flags |= 0x100;
					continue;
				}
				int startPos = pos;
				pos++;

				while (pos < end && ((data[pos]) | 0x20) == 0x6D /*'m'*/) {
					pos++;
				}
				len = pos - startPos;
				// Runs other than 1 or 2 letters are months at once: 3 gives MMM, 5 gives MMMMM,
				// and 4 or 6 and more give MMMM.
				if (len != 1 && len != 2) {
					if (len == 3) {
						sb.append("MMM");
						flags |= 0x4;
					} else if (len == 5) {
						sb.append("MMMMM");
						flags |= 0x4;
					} else {
						sb.append("MMMM");
						flags |= 0x2;
					}
					applyDayFlag();
					tStart = -1;
					continue;
				}
				boolean isMonth = false;
				char ch;
				// After a minute prev becomes 'm', so a further m-run is not read as a minute
				// again.
				if (prev == 0x48 /*'H'*/ || prev == 0x68 /*'h'*/) {
					ch = 0x6D /*'m'*/;
					flags |= 0x40;
					minuteSeen = true;
					prev = 0x6D /*'m'*/;
				} else if (prev == 0x73 /*'s'*/) {
					if (!minuteSeen) {
						flags |= 0x40;
						minuteSeen = true;
						ch = 0x6D /*'m'*/;
					} else {
						ch = 0x4D /*'M'*/;
					}
					prev = 0x6D /*'m'*/;
				} else {
					ch = 0x4D /*'M'*/;
					isMonth = true;
				}
				sb.append(ch);
				if (len > 1) {
					sb.append(ch);
				}
				if (isMonth) {
					// tStart points at the M letters just appended, so the s branch can rewrite
					// them in place.
					tStart = sb.length() - len;
				} else {
					tStart = -1;
				}
				continue;
			} else if ((val) == 0x44 /*'D'*/ || (val) == 0x64 /*'d'*/) {
				// A pending month before a day fills an open order with code 4 if a year came
				// earlier, else with code 2.
				if (tStart > -1) {
					applyMonthFlag(len);

					if ((flags & 0x38000000) == 0) {
						if (hasFlag(1)) {
							flags |= 0x20000000;
						} else {
							flags |= 0x10000000;
						}
					}

					tStart = -1;
				}
				sb.append('d');
				flags |= 0x10;

				// A day with no month pending fills an open order with code 2 if a month bit is
				// set, or code 5 if only a year was seen.
				if ((flags & 0x38000000) == 0) {
					if (hasFlag(14)) {
						flags |= 0x10000000;
					} else if (hasFlag(1)) {
						flags |= 0x28000000;
					}
				}
				prev = 0x64 /*'d'*/;
			} else if ((val) == 0x53 /*'S'*/ || (val) == 0x73 /*'s'*/) {
				if (tStart > -1) {
					// a pending month before seconds is really minutes
					int n = tStart + len;
					flags |= 0x40;
					while (tStart < n) {
						sb.setCharAt(tStart, (char) 0x6D /*'m'*/);
						tStart++;
					}
					tStart = -1;
					minuteSeen = true;
				}
				sb.append('s');
				flags |= 0x80;
				prev = 0x73 /*'s'*/;
			} else if ((val) == 0x59 /*'Y'*/ || (val) == 0x79 /*'y'*/) {
				// A pending month before a year fills an open order with code 3 if a day came
				// earlier, else with code 6.
				if (tStart > -1) {
					applyMonthFlag(len);
					if ((flags & 0x38000000) == 0) {
						if (hasFlag(16)) {
							flags |= 0x18000000;
						} else {
							flags |= 0x30000000;
						}
					}
					tStart = -1;
				}
				// One y is appended per input letter, so the run keeps its length.
				sb.append('y');
				applyYearFlag();
				prev = 0x79 /*'y'*/;
			} else if ((val) == 0x47 /*'G'*/ || (val) == 0x67 /*'g'*/) {
				flags |= 0x200;
				sb.append(data[pos]);
			} else if ((val) == 0x45 /*'E'*/ || (val) == 0x65 /*'e'*/) {
				// A whole run of e/E becomes yyyy and also sets bit 0x200.
				sb.append("yyyy");
				applyYearFlag();
				flags |= 0x200;
				pos += 1;
				while (pos < end && ((data[pos] == 0x65 /*'e'*/) || (data[pos] == 0x45 /*'E'*/))) {
					pos += 1;
				}
				continue;
			} else {
				pos = copyTokenText(data, pos, end, sb);
				continue;
			}
			pos++;
		}
		// An m-run still pending at the end is settled as a month.
		if (tStart > -1) {
			applyMonthFlag(len);
			applyDayFlag();
		}
	}

	@Override
	protected int copyTokenText(char[] cp, int start, int end, StringBuilder sb) {
		int pos = start;
		// When skipLiteral consumes characters from start, each is emitted with a backslash before
		// it; otherwise the parent copies the token.
		int i = Files.skipLiteral(cp, start, end);
		if (i > start) {
			while (pos < i) {
				sb.append('\\');
				sb.append(cp[pos]);
				pos++;
			}
			return pos;
		}
		return super.copyTokenText(cp, start, end, sb);
	}

	@Override
	protected int appendToken(char[] data, int start, int end, StringBuilder sb) {
		int prev = start;
		char ch = data[prev];
		String str = null;
		if ((ch) == 0x2F /*'/'*/) {
			String sep = context.getContext().getSymbols().getDateSeparator();
			sb.append(sep);
			prev++;
		} else if ((ch) == 0x64 /*'d'*/) {
			prev++;
			if (prev < end && (data[prev]) == 0x64 /*'d'*/) {
				prev++;
				if (prev < end && (data[prev]) == 0x64 /*'d'*/) {
					prev++;
					if (prev < end && (data[prev]) == 0x64 /*'d'*/) {
						prev++;
						while (prev < end && (data[prev]) == 0x64 /*'d'*/) {
							prev++;
						}
						str = Files.fullDayName();
					} else {
						str = Files.threeLetterDayName();
					}
				} else {
					str = "dd";
				}
			} else {
				str = "d";
			}

			sb.append(str);
		} else if ((ch) == 0x4D /*'M'*/) {
			prev++;
			while (prev < end && (data[prev]) == 0x4D /*'M'*/) {
				prev++;
			}
			int n = prev - start;
			if (n == 1) {
				sb.append('M');
				flags |= 0x8;
			} else if (n == 2) {
				sb.append("MM");
				flags |= 0x8;
			} else if (n == 3) {
				str = getMonthText(flags);
				sb.append(str);
				flags |= 0x4;
			} else if (n == 5) {
				sb.append("MMMMM");
				flags |= 0x4;
			} else {
				str = getDayText(flags);
				sb.append(str);
				flags |= 0x2;
			}
		} else {
			// Other text is copied verbatim when skipLiteral takes it; otherwise the parent
			// tokenizer appends it.
			int i = Files.skipLiteral(data, prev, end);
			if (i > prev) {
				sb.append(data, prev, i - prev);
				prev = i;
			} else {
				prev = super.appendToken(data, prev, end, sb);
			}
		}
		return prev;
	}

	public void addFlags(int n) {
		// Only ORs bits in, like every write to flags in this class.
		flags |= n;
	}

	public int getMinimumWidth() {
		int n = 0;
		// Reads the order code from bits 27-29; codes 0 and 1 fall back to 2, so an undecided
		// order reads as code 2.
		n = flags >> 27 & 7;
		if (n > 1) {
			return n;
		}
		return 2;
	}

	/**
	 * Returning true gives negative values the bullet fill in createDateValue and lets
	 * createFieldFromDouble convert non-negative numbers.
	 */
	public boolean isLenient() {
		return true;
	}

	public boolean hasFlag(int n) {
		// True when any bit of n is set, so hasFlag(14) asks whether any of the three month bits
		// is present.
		return (n & flags) != 0;
	}

	@Override
	public EvalResult evaluateValue(StyleConfig config, int v, Object s) {
		EvalResult result;
		// The casts expect DateValue for 16, Boolean for 3, Integer for 9 and Double for 14. A
		// null Integer or Double fails on unboxing.
		switch (v) {
		case 16:
			DateValue date = (DateValue) s;
			result = createFieldFromDate(config, date);
			return result;
		case 3:
			result = super.evaluateValue(config, v, s);
			if (result.getType() != 7) {
				return result;
			}
			setBoolResult(config, (Boolean) s, result);
			return result;
		case 9:
			double value = (Integer) s;
			result = createFieldFromDouble(config, value);
			return result;
		case 14:
			double value1 = (Double) s;
			result = createFieldFromDouble(config, value1);
			return result;
		default:
			// Other type codes keep the parent result, and setResultValue is applied only when
			// that result has type 7.
			result = super.evaluateValue(config, v, s);
			if (result.getType() == 7) {
				setResultValue(s, v, result);
			}
			break;
		}
		return result;
	}

	private EvalResult createFieldFromDate(StyleConfig config, DateValue date) {
		double d = 0.0;
		// d stays 0.0 while isNumeric returns false, as it does in this class.
		if (isNumeric()) {
			d = numericValue(date);
		}
		return createDateValue(config, date, d, true);
	}

	private EvalResult createFieldFromDouble(StyleConfig config, double value) {
		DateValue date = DateValue.EMPTY;
		// Values above this limit skip date conversion and are evaluated as a plain double with
		// the bullet fill.
		if (value > 2958465.999994) {
			EvalResult result = super.evaluateValue(config, 14, Double.valueOf(value));
			result.setFill(config.getBulletChar());
			return result;
		}

		// Negative values keep DateValue.EMPTY, and createDateValue then marks them with the
		// bullet character.
		if (isLenient() && value >= 0.0) {
			date = toNumberValue(value);
		}

		// NaN fails the limit test, the value >= 0.0 test and later value < 0.0, so it reaches
		// createDateValue with EMPTY and gets no bullet fill.
		return createDateValue(config, date, value, true);
	}

	/**
	 * Splits the final pattern into nodes. Numeric fields become DateTokenNode with type 1 year, 8
	 * month, 16 day, 32 hour, 64 minute or 128 second, and the text between them becomes either a
	 * node's prefix or a factory literal. start marks text not yet emitted, position the start of
	 * the pending field or literal run, span the field's length, and type the pending field (0 if
	 * none). A field node is written only when the next field or literal begins, so it can take
	 * the text before it as its prefix.
	 */
	public DatePatternNode buildFormatter(char[] chars, PatternFactory factory) {
		int len = 0;
		ArrayList<ExprNode> nodes = new ArrayList<ExprNode>();
		int start = len;

		int type = 0;
		DateTokenNode node = null;
		int span = 0;
		int position = -1;

		// Example "Mdd": M sets position 0, span 1 and type 8; the d writes a month node with no
		// prefix and flag false and moves start to 1; dd ends with span 2 and type 16, giving a
		// final node with no prefix or suffix and flag true.
		while (len < chars.length) {
			char ch = chars[len];
			if ((ch) == 0x4D /*'M'*/) {
				if (type != 0) {
					// The last argument is true for a padded field: more than two letters for a
					// year, more than one for any other field.
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
					type = 0;
					position = -1;
				}
				++len;
				if (len < chars.length && (chars[len]) == 0x4D /*'M'*/) {
					++len;
					if (len < chars.length && (chars[len]) == 0x4D /*'M'*/) {
						// text month stays part of the literal text
						position = len - 2;
						len++;
						while (len < chars.length && (chars[len]) == 0x4D /*'M'*/) {
							len++;
						}
						continue;
					}
					span = 2;
				} else {
					span = 1;
				}

				// A literal run such as a text month is pending, so it is emitted as a factory
				// literal that ends where this field starts, and the field gets no prefix.
				if (position > -1) {
					int literalEnd = len - span;
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, literalEnd - start)));
					start = literalEnd;
					position = start;
				} else {
					position = len - span;
				}
				type = 8;
				continue;
			} else if ((ch) == 0x64 /*'d'*/) {
				if (type != 0) {
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
					type = 0;
					position = -1;
				}
				++len;
				if (len < chars.length && (chars[len]) == 0x64 /*'d'*/) {
					++len;
					if (len < chars.length && (chars[len]) == 0x64 /*'d'*/) {
						// day name stays part of the literal text
						position = len - 2;
						len++;
						while (len < chars.length && (chars[len]) == 0x64 /*'d'*/) {
							len++;
						}
						span = 1;
						continue;
					}
					span = 2;
				} else {
					span = 1;
				}
				if ((position > -1)) {
					int literalEnd = len - span;
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, literalEnd - start)));
					start = literalEnd;
					position = start;
				} else {
					position = len - span;
				}
				type = 16;
				continue;
			} else if ((ch) == 0x68 /*'h'*/ || (ch) == 0x48 /*'H'*/) {
				if (type != 0) {
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
				} else if ((position > -1)) {
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, len - start)));
					start = len;
				}
				position = len;
				++len;
				// Up to four h, in either case, form one hour field; a fifth starts a new one.
				if (len < chars.length && ((chars[len]) | 0x20) == 0x68 /*'h'*/) {
					++len;
					if (len < chars.length && ((chars[len]) | 0x20) == 0x68 /*'h'*/) {
						len++;
						if (len < chars.length && ((chars[len]) | 0x20) == 0x68 /*'h'*/) {
							len++;
						}
					}
				}
				span = len - position;
				type = 32;
				continue;
			} else if ((ch) == 0x73 /*'s'*/) {
				if (type != 0) {
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
				} else if ((position > -1)) {
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, len - start)));
					start = len;
				}

				type = 128;
				position = len;
				++len;
				if (len < chars.length && (chars[len]) == 0x73 /*'s'*/) {
					++len;
					if (len < chars.length && (chars[len]) == 0x73 /*'s'*/) {
						len++;
						while (len < chars.length && (chars[len]) == 0x73 /*'s'*/) {
							len++;
						}
					}
				}
				span = len - position;
				continue;
			} else if ((ch) == 0x6D /*'m'*/) {
				if (type != 0) {
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
				} else if ((position > -1)) {
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, len - start)));
					start = len;
				}
				type = 64;
				position = len;
				++len;
				// An m-run of any length forms one minute field.
				if (len < chars.length && (chars[len]) == 0x6D /*'m'*/) {
					++len;
					while (len < chars.length && (chars[len]) == 0x6D /*'m'*/) {
						len++;
					}
				}
				span = len - position;
				continue;
			} else if ((ch) == 0x79 /*'y'*/) {
				if (type != 0) {
					node = new DateTokenNode(context, start != position ? Files.substring(chars, start, position) : null,
							null, type, span > (type == 1 ? 2 : 1));
					BlobBuffer.add(nodes, node);
					start = position + span;
				} else if ((position > -1)) {
					BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, len - start)));
					start = len;
				}
				position = len;
				++len;
				// A y-run of any length forms one year field; span later decides the padded flag.
				if (len < chars.length && (chars[len]) == 0x79 /*'y'*/) {
					++len;
					if (len < chars.length && (chars[len]) == 0x79 /*'y'*/) {
						++len;
						if (len < chars.length && (chars[len]) == 0x79 /*'y'*/) {
							len++;
							while (len < chars.length && (chars[len]) == 0x79 /*'y'*/) {
								len++;
							}
						}
					}
				}
				span = len - position;
				type = 1;
				continue;
			} else {
				if (type != 0) {
					// After a field, a literal that skipLiteral recognises closes that field and
					// becomes a pending literal run starting at len.
					int literalEnd = Files.skipLiteral(chars, len, chars.length);
					if (literalEnd > len) {
						node = new DateTokenNode(context,
								start != position ? Files.substring(chars, start, position) : null, null, type,
								span > (type == 1 ? 2 : 1));
						BlobBuffer.add(nodes, node);
						start = position + span;
						position = len;
						len = literalEnd;
						type = 0;
						continue;
					}
				} else {
					if (position < 0) {
						// With nothing pending, a recognised literal opens a literal run.
						int literalEnd = Files.skipLiteral(chars, len, chars.length);
						if (literalEnd > len) {
							position = len;
							len = literalEnd;
							continue;
						}
					}
				}
			}
			// Characters not matched above advance with skipToken and remain in the gap that
			// becomes the next prefix or literal.
			len = TokenParser.skipToken(chars, len, chars.length);
		}

		// Flush the last field, with everything after it as its suffix.
		if (type != 0) {
			String prefix = null;
			if (start != position) {
				prefix = Files.substring(chars, start, position);
			}
			String suffix = null;
			int limit = position + span;
			if (limit < chars.length) {
				suffix = Files.substring(chars, limit, chars.length);
			}
			node = new DateTokenNode(context, prefix, suffix, type, span > (type == 1 ? 2 : 1));
			BlobBuffer.add(nodes, node);
			int count = nodes.size();
			ExprNode[] list = new ExprNode[count];
			for (int i = 0; i < count; i++) {
				list[i] = nodes.get(i);
			}

			return new DatePatternNode(context, list, flags);
		} else if ((position > -1) && nodes.size() > 0) {
			BlobBuffer.add(nodes, factory.createLiteral(new String(chars, start, chars.length - start)));

			int count = nodes.size();
			ExprNode[] list = new ExprNode[count];
			for (int i = 0; i < count; i++) {
				list[i] = nodes.get(i);
			}
			return new DatePatternNode(context, list, flags);
		}

		return null;
	}
}
