/*
 * Stores formula text as a byte array whose first byte holds flags and whose remaining bytes hold
 * the text. It also checks names and sheet names for characters or shapes that force quoting.
 * encodeFlags builds the array: bit 0x01 marks text written through Encodings, 0x02 enabled, 0x04
 * strict, 0x08 signAllowed, and 0x10 a '[' in the text. decodeFormula reads the text back, while
 * withFlags and matchesFlags compare the other bits with a ParseContext. needsQuotes and
 * needsQuoting both end in checkLength, since a name that parses as an A1 or R1C1 reference must
 * be quoted.
 */
package app.sheet;

// 公式编码工具箱
abstract class FormulaCodec {
	// 获取编码过的公式
	public static String decodeFormula(byte[] value) {
		// Any failure becomes CellShiftException code 5, including an empty or null array reaching
		// value[0].
		try {
			// Bit 0x01 selects the decoder that matches how encodeFlags wrote the payload, and
			// both decoders skip the flag byte at offset 0.
			return	(((value[0] & 0xFF) & 0x01) != 0) ? Encodings.getInstance().decode(value, 1, value.length - 1)
									               								: StringCodec.decodeChars(value, 1, value.length - 1);
		} catch(Exception e) {
			throw new CellShiftException(5, "Invalid formula");
		}
	}

	// 按编码标志生成解析上下文
	public static ParseContext withFlags(byte[] value, ParseContext A) {
		boolean P1 = (((value[0] & 0xFF) & 0x04) != 0);
		boolean P2 = (((value[0] & 0xFF) & 0x08) != 0);

		// Only the strict bit (0x04) and the sign bit (0x08) decide reuse, so a difference in the
		// enabled bit alone still returns A unchanged.
		if((A.strictFlag == P1) && (P2 == A.signAllowed)) {
			// 标志一致, 直接复用
			return A;
		} else {
			// When sign is allowed the zoom argument is fixed at 6; otherwise it comes from the
			// workbook.
			ParseContext B = new ParseContext(A.workbook, P2, P1, P2 ? 6
															  										: A.workbook.getZoomLevel(), A.locale);

			// The fields assigned after copyFrom keep these values whatever copyFrom copies,
			// because they are set last.
			B.copyFrom(A);
			// 禁用是反向操作
			B.enabledFlag = !(((value[0] & 0xFF) & 0x02) != 0);
			// 去掉引号
			B.quoteFlag = false;
			B.extra = A.extra;

			return B;
		}
	}

	/**
	 *	判断编码文本是否包含空格
	 *	@param	value	编码词
	 */
	public static boolean containsSpace(String value) {
		return value.indexOf(' ') > -1;
	}

	// 判断文本作为名称时是否需要引号
	//
	public static boolean needsQuotes(String value, ParseContext f) {
		// Null and empty names need no quotes, and this check also guards the A[0] read below.
		if((value == null) || value.equals("")) {
			return false;
		}

		char[] A = value.toCharArray();

		int    B = 0;

		// A leading C or R could be read as a column, row or RC reference. So "C", "C5", "R",
		// "R6", "RC" and "RC6" return true at once, while "Canada" starts the scan at index 1 and
		// "RCA?2" at index 2.
		switch(A[0]) {
		case 'C':
		case 'c':

			if(A.length == 1) {
				return true;
			}

			// important for e.g. "C5" vs. "Canada"
			if((A[1] >= '0') && (A[1] <= '9')) {
				return true;
			}

			B = 1;
			break;
		case 'R':
		case 'r':

			if(A.length == 1) {
				return true;
			}

			// important for e.g. "R6" vs. "Rate\1992"
			if((A[1] >= '0') && (A[1] <= '9')) {
				return true;
			}

			if((A[1] == 'c') || (A[1] == 'C')) {
				if(A.length == 2) {
					return true;
				}

				// important for e.g. "RC6" vs. "RCA?2"
				if((A[2] >= '0') && (A[2] <= '9')) {
					return true;
				}

				B = 2;
			} else {
				B = 1;
			}

			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			return true;
		default:
		}

		// B skips the letters already examined. Any listed punctuation, a space, the no-break
		// space 160 or a character above 0xFF00 forces quotes.
		for(; B < A.length; B++) {
			if((A[B] == '(') || (A[B] == ')') || (A[B] == '^') || (A[B] == '`') || (A[B] == ',') || (A[B] == '&')
					|| (A[B] == '~') || (A[B] == '\u3000') || (A[B] == '\u3001') || (A[B] == '#') || (A[B] == '$') ||
					(A[B] == '%')) {
				return true;
			}

			switch(A[B]) {
			case '+':
			case '-':
			case ' ':
			case ';':
			case '/':
			case '=':
			case '>':
			case '<':
			case '{':
			case '}':
			case '|':
			case '@':
			case '\'':
			case '\"':
			case '\\':
			case '!':
			case 160:
			case '\u2019':
			case '\u201D':
				return true;
			default:

				if(A[B] > 0xFF00) {
					// 全角及半角形式字符
					return true;
				}
			}
		}

		return checkLength(f, A, 0, A.length);
	}

	// 文本能被解析为 A1 或 R1C1 引用时返回 true
	public static boolean checkLength(ParseContext f, char[] a, int start, int length) {
		long i;

		// Which limit pair goes to parseA1Ref depends on f.unsigned and f.startIndex; both values
		// in the first pair are numerically smaller.
		if(f.unsigned && (f.startIndex != 2)) {
			i = PtgFactory.parseA1Ref(a, 0, a.length, 0x00010000, 0x00000100);
		} else {
			i = PtgFactory.parseA1Ref(a, 0, a.length, 0x00100000, 0x00004000);
		}

		// 能被解析为 A1 引用
		if((i & 0x30000000000000L) == 0) {
			return true;
		}

		// If the A1 parse fails (either bit 0x30000000000000 set), the text is tried as R1C1,
		// judged by the same failure bits.
		i = PtgFactory.parseR1C1(f, a, 0, a.length);

		return (i & 0x30000000000000L) == 0;
	}

	// 判断编码标志是否与格式设置匹配
	public static boolean matchesFlags(byte[] aFlags, ParseContext f) {
		// Strict must match bit 0x04, and enabledFlag must differ from bit 0x02, the same inverted
		// mapping that withFlags applies.
		if(	(f.strictFlag != ((( aFlags[0] & 0xFF) & 0x04) != 0))
			|| (f.enabledFlag == ((( aFlags[0] & 0xFF) & 0x02) != 0))
		) {
			return false;
		}
			// The sign setting only has to match when bit 0x10 is set, that is, when the encoded
			// text contained '['.
			return( ((((aFlags[0] & 0xFF) & 0x08) != 0) == f.signAllowed)
				||((((aFlags[0] & 0xFF) & 0x10) ==0))
			);
	}

	// 编码公式文本, 首字节写入标志位
	public static byte[] encodeFlags(String value, boolean enabled, boolean strict, boolean signAllowed) {
		byte[] A = StringCodec.toCompactBytes(value);

		byte flags;

		// When the compact form's length differs from the character count, Encodings is used
		// instead, and bit 0x01 records this for decodeFormula.
		if(A.length != value.length()) {
			A = Encodings.getInstance().encode(value);
			flags = 0x01;
		} else {
			flags = 0x00;
		}

		if(enabled) {
			flags = (byte)(flags | 0x02);
		}

		if(strict) {
			flags = (byte)(flags | 0x04);
		}

		if(signAllowed) {
			flags = (byte)(flags | 0x08);
		}

		if(value.indexOf('[') > (-1)) {
			flags = (byte)(flags | 0x10);
		}

		// Example: "A1" with only enabled and strict set gets flags 0x02|0x04 = 0x06. If its
		// compact form is two bytes, the result is 0x06 followed by those two bytes.
		byte[] B = new byte[A.length + 1];
		System.arraycopy(A, 0, B, 1, A.length);
		B[0] = flags;

		return B;
	}

	// 含有特殊字符或全部由数字组成时返回 true
	public static boolean isPlainNumber(String value) {
		// Returns true on the first special character; otherwise it returns true only when every
		// character is a digit. So "123" gives true, "12a" false, and an empty string true, since
		// 0 equals its length.
		int n = 0;

		for(int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);

			if((ch == '!') || (ch == '@') || (ch == ' ') || (ch == '\\')) {
				return true;
			}

			switch(value.charAt(i)) {
			case '+':
			case '-':
			case ',':
			case '#':
			case '$':
			case '%':
			case '&':
			case '\'':
			case '(':
			case ')':
				return true;
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				n++;
				break;
			case '<':
			case '=':
			case '>':
				return true;
			case '{':
			case '|':
			case '}':
			case '~':
				return true;
			default:
			}
		}

		return n == value.length();
	}

	//-- 处理formulacell的sheet名称
	public static boolean hasSpecialChars(String value, ParseContext f) {
		int l = 0;
		char[] buffer = value.toCharArray();

		for(int i = 0; i < buffer.length; i++) {
			l = buffer[i];

			// Returns true for a space, '!', '-', '+', an apostrophe (39), '[' (91) or ']' (93)
			// anywhere in the sheet name.
			if((l == ' ') || (l == '!') || (l == '-') || (l == '+') || (l == 39) || (l == 91) ||
					(l == 93)) {
				return true;
			}
		}

		return false;
	}

	//-- 处理formulacell的sheet名称
	public static boolean needsQuoting(String value, ParseContext f) {
		int l = 0;
		char[] a = value.toCharArray();

		for(int i = 0; i < a.length; i++) {
			l = a[i];

			if((l == ' ') || (l == '!') || (l == '-') || (l == '+') || (l == 39) || (l == '[') ||
					(l == ']')) {
				return true;
			}
		}

		// A name free of those characters still needs quoting when it parses as a reference.
		return checkLength(f, a, 0, a.length);
	}

	/**
	 * The tokens reader points at, in the token form of context: their formula text is read back
	 * and compiled again. whole: the bytes came without a length header, and the result has none
	 * either. Null when the text does not compile.
	 */
	static byte[] encode(ExpressionReader reader, ParseContext context, boolean whole) {
		// The text is regenerated against the sheet when the context has one, otherwise against
		// the workbook, and then parsed and compiled in the context's own form.
		CellEvaluator evaluator = context.sheet != null ? new CellEvaluator(context.sheet, 0, null) : new CellEvaluator(context.workbook, 0, null);
		StringBuilder text = new StringBuilder();
		new RefEvaluator(evaluator, reader, false).parse().appendText(text, context);
		char[] chars = text.toString().toCharArray();
		MarkupNode node = context.parseTokens(chars, 0, chars.length);
		// If the text fails to parse, the result is null rather than a compile attempt.
		return node == null ? null : context.compileNode(node, chars, whole);
	}
}
