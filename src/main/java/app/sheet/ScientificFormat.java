/*
 * Formats numbers in scientific notation. The constructor parses the pattern into mantissa,
 * exponent and literal runs; scaleValue rounds a value's mantissa to the pattern's precision;
 * splitAt locates the delimiter and exponent marker for layout. parsePattern must run first, as
 * the constructor ensures, because it sets precision and plusAllowed, which the other two read.
 */
package app.sheet;

import app.util.Rounding;
import app.sheet.StringUtil;

// 科学计数法格式
class ScientificFormat extends BaseTextLayout {
	//~ instance fields ==============================================================================
	// 尾数舍入精度
	private int precision;

	//-- 指数指示符位置
	//
	private int exponentPos;

	// 指数后没有符号时是否自动补加号
	//
	private boolean plusAllowed;

	//~ constructors =================================================================================
	public ScientificFormat(FormatSectionParser parser, String format) {
		super(parser);

		// Without an explicit pattern, the parser's own text is used.
		if(format == null) {
			format = parser.getText();
		}

		char[] elements = format.toCharArray();
		parsePattern(elements, 0, elements.length);
	}

	@Override
	public int getExponentDigits() {
		return 5;
	}

	@Override
	public int getMaxIntegerDigits() {
		return 6;
	}

	/**
	 * 将数字的尾数舍入到模式中指定的精度
	 */
	@Override
	protected double scaleValue(double value) {
		// Zero returns early because log10 of zero is negative infinity. Negatives are made
		// positive first because log10 of a negative number is NaN.
		if(value == 0.0) {
			return 0.0d;
		}

		boolean negative = false;

		if(value < 0.0) {
			negative = true;
			value    = -value;
		}

		// Example: -0.00321 gives log -3 and scale 0.001, so the mantissa 3.21 is rounded and
		// multiplied back before the sign is restored.
		int    log   = (int) Math.floor(Math.log10(value));
		double scale = Math.pow(10.0d, log);

		// 规范化到 [1,10) 并舍入
		value = scale * Rounding.round((value / scale) + 5.0e-15, precision);

		return negative ? (-value) : value;
	}

	@Override
	protected char[] splitAt(char[] elements, int[] marks, int[] kinds) {
		// marks[1] ends at the last delimiter before the first E, or at the E itself when no
		// delimiter precedes it, and marks[2] is the E position. kinds[1] is 1 for a delimiter and
		// 0 for E; kinds[2] is 2 for a signed exponent and 1 for an unsigned one.
		marks[1] = -1;

		for(int i = 0; i < elements.length; i++) {
			if(elements[i] == getDelimiter()) {
				marks[1] = i;
				kinds[1] = 1;
			} else if((elements[i] == 'e') || (elements[i] == 'E')) {
				// 指数标志
				if(marks[1] < 0) {
					marks[1] = i;
					kinds[1] = 0;
				}

				marks[2] = i;

				int p = i + 1;

				if(p < elements.length) {
					if((elements[p] == '-') || (elements[p] == '+')) {
						kinds[2] = 2;
					} else {
						// With plusAllowed, "0.00E00" becomes "0.00E+00", and marks[3] records the
						// new length.
						if(plusAllowed) {
							// 自动补加号
							char[] temp = new char[elements.length + 1];

							// Copy code up to and including the 'E'
							// p is the index of the character directly after 'E'
							System.arraycopy(elements, 0, temp, 0, p);
							// Insert the '+'
							temp[p] = '+';
							// Now copy the remainder
							System.arraycopy(elements, p, temp, i + 2, (elements.length - i) - 1);
							elements = temp;

							kinds[2] = 2;
							marks[3] = elements.length;
						} else {
							kinds[2] = 1;
						}
					}
				}

				// Only the first E is handled; when E is the last character, kinds[2] keeps its
				// previous value.
				return elements;
			}
		}

		// Without an E, both marks fall at the end of the pattern.
		if(marks[1] < 0) {
			marks[1] = elements.length;
			kinds[1] = 0;
		}

		marks[2] = elements.length;
		kinds[2] = 0;

		return elements;
	}

	//~ methods ======================================================================================

	// 解析科学计数法模式, 分离尾数、指数与文字部分
	private void parsePattern(char[] elements, int start, int end) {
		// The pattern is first normalised by copyChars, then buffer is emptied and reused as the
		// output collected by runs.
		applyStyle(owner.getContext());

		// 预处理模式
		StringBuilder buffer = new StringBuilder(end - start);
		super.copyChars(elements, start, end, buffer);
		elements = StringUtil.asString(buffer).toCharArray();
		buffer.setLength(0);
		end      = elements.length;

		StringBuilder tail = new StringBuilder(end);

		RunCollector runs = new RunCollector(owner, buffer, tail);

		plusAllowed = true;

		// The cursor's precision is saved for scaleValue, then reset together with the exponent
		// index before parsing.
		precision = cursor.getPrecision();
		cursor.setPrecision(-1);
		cursor.setExponentIndex(-1);

		int i = 0;

		while(i < end) {
			char ch = elements[i];

			if((ch != 'E') && (ch != 'e')) {
				i = parseRun(elements, i, end, runs);
				continue;
			}

			// Only the first E starts the exponent; later ones are copied as literal text.
			if(cursor.getExponentIndex() < 0) {
				if(cursor.getIndex() < 0) {
					// 即使尚未添加常规数字标记, 也添加必需的标记
					exponentPos = runs.getOutput().length();

					// finish is called twice at the current output length so the required markers
					// exist even when no integer digit has been seen.
					runs.finish(true, exponentPos);
					runs.finish(true, exponentPos);
				} else {
					exponentPos = cursor.getIndex();
					runs.finish(false, cursor.getIndex() + 1);
				}

				cursor.setExponentIndex(runs.getOutput().length());
				runs.getOutput().append('E');

				// Within the exponent, '#' and '?' become '0' once a '0' has been seen, and a
				// second sign is parsed as an ordinary run.
				boolean sawZero       = false;
				boolean canAcceptSign = true; // 只接受一个指数符号

				++i;

				while(i < end) {
					ch = elements[i];

					switch(ch) {
					case '#':
						runs.flushPending();
						runs.getOutput().append(sawZero ? '0' : '#');
						break;
					case '+':

						if(!canAcceptSign) {
							i = parseRun(elements, i, end, runs);
							continue;
						}

						canAcceptSign = false;
						break;
					case '-':

						if(!canAcceptSign) {
							i = parseRun(elements, i, end, runs);
							continue;
						}

						// An explicit '-' stops splitAt from inserting a '+'.
						plusAllowed   = false;
						canAcceptSign = false;
						break;
					case '0':
						runs.flushPending();
						runs.getOutput().append('0');
						sawZero = true;
						break;
					case '?':
						runs.markInsertion(false);
						runs.flushPending();
						runs.getOutput().append(sawZero ? '0' : '#');
						break;
					case '.':
						runs.getText().append(getDelimiter());

						// 小数点之后的 # 被忽略, 其余按文字处理
						for(++i; i < end;) {
							// The '.' branch consumes the rest of the pattern, so the outer loop
							// ends after it.
							if(elements[i] == '#') {
								++i;
							} else {
								i = appendLiteral(elements, i, end, runs.getText());
							}
						}

						continue;
					default:
						i = parseRun(elements, i, end, runs);
						continue;
					}

					++i;
				}
			} else {
				runs.getText().append(elements[i]);
				i++;
			}
		}

		// This closes the last run before the exponent is cleaned up below.
		runs.finish(true, runs.getOutput().length());

		// 去除指数部分中的 #
		for(int j = runs.getOutput().length() - 1; j > cursor.getExponentIndex(); --j) {
			// Example: exponent "##0" becomes "0", while "0##" was already written as "000" and
			// keeps all three digits.
			if(runs.getOutput().charAt(j) == '#') {
				runs.getOutput().delete(j, j + 1);
			}
		}

		// 保证至少有一个指数位
		if((cursor.getExponentIndex() + 1) == runs.getOutput().length()) {
			// A pattern such as "0E+" leaves only the 'E', so one '0' is appended.
			runs.getOutput().append('0');
		}

		emit(runs, StringUtil.asString(tail));
	}
}
