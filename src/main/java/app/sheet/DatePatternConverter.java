/*
 * Translates a date pattern one token at a time between two letter sets, writing output text and a
 * token code into the StyleByte. convertForward maps hour, day, month or minute, year and second
 * letters to ó, n, h or p, é and m, and convertBackward maps them back. The inQuote flag carries
 * over from one forward call to the next, so calls must follow the pattern's order.
 */
package app.sheet;

import app.sheet.StringCodec;

class DatePatternConverter implements PatternConverter
{
	private boolean inQuote = false;
	private boolean inSpecial = false;

	@Override
	public int convertForward(char[] chars, int pos, int end, StringBuilder result, StyleByte type) {

		// Hour sets inQuote, so a following M reads as minutes.
		switch (chars[pos]) {
		case 'H':
		case 'h':
			inQuote = true;
			type.code = 0X19;
			result.append('ó');
			break;
		case 'D':
		case 'd':
			type.code = 19;
			result.append('n');
			break;
		case 'M':
		case 'm':
			int end2;
			// Scans the run of M or m; (c | 32) == 109 matches both cases.
			for (end2 = pos + 1; end2 < end && (chars[end2] | 32) == 109; ++end2) {
			;
			}

			int amz = pos < end - 1 ? end2 - pos : end2 - pos;
			// A run longer than two is always the month and keeps code 18, whatever precedes it.
			if (amz > 2) {
				type.code = 18;
				result.append(StringCodec.repeat('h', amz));
			} else {
				char fc = 'h';
				type.code = 18;
				// after an hour, or before a second, M stands for minutes
				if (!inQuote) {
					// With no hour before, looks ahead for the next date letter: an S or s first
					// means minutes, while D, H, Y, d, h or y first, or none, means month. For
					// example, mm:ss writes pp with code 26, and MM/dd writes hh with code 18.
					for (int n = end2; n < end; ++n) {
						if (chars[n] == 'D' || chars[n] == 'H') {
							break;
						}

						if (chars[n] == 'S') {
							fc = 'p';
							break;
						}

						if (chars[n] == 'Y' || chars[n] == 'd' || chars[n] == 'h') {
							break;
						}

						if (chars[n] == 's') {
							fc = 'p';
							break;
						}

						if (chars[n] == 'y') {
							break;
						}
					}
				} else {
					fc = 'p';
				}

				if (fc == 112) {
					type.code = 26;
					inQuote = false;
				}

				result.append(fc);
				if (amz > 1) {
					result.append(fc);
				}
			}

			// Returns past the whole run, unlike the single-character cases that return pos + 1.
			return end2;
		case 'Y':
		case 'y':
			result.append('é');
			type.code = 17;
			break;
		case 'S':
		case 's':
			inQuote = false;
			result.append('m');
			type.code = 27;
			break;
		case 'N':
		case 'P':
		case 'é':
		case 'n':
		case 'p':
		case 'ó':
			// Letters that are codes on the output side are escaped with a backslash and take code
			// 48.
			result.append('\\').append(chars[pos]);
			type.code = 48;
			break;
		default:
			return TokenParser.copyToken(chars, pos, end, result);
		}

		return pos + 1;
	}

	@Override
	public int convertBackward(char[] chars, int start, int end, StringBuilder result, StyleByte nametype) {
		int next;
		switch (chars[start]) {
		case 'D':
		case 'S':
		case 'Y':
		case 'd':
		case 's':
		case 'y':
			result.append('\\').append(chars[start]);
			next = start + 1;
			nametype.code = 48;
			break;
		case 'H':
		case 'h':
			result.append('M');
			next = start + 1;
			nametype.code = 18;
			break;
		case 'M':
		case 'm':
			result.append('s');
			next = start + 1;
			nametype.code = 27;
			break;
		case 'N':
		case 'n':
			result.append('d');
			next = start + 1;
			nametype.code = 19;
			break;
		case 'P':
		case 'p':
			result.append('m');
			next = start + 1;
			nametype.code = 26;
			break;
		case 'é':
			result.append('y');
			next = start + 1;
			nametype.code = 17;
			break;
		case 'ó':
			result.append('h');
			next = start + 1;
			nametype.code = 25;
			break;
		default:
			next = TokenParser.copyToken(chars, start, end, result);
		}

		return next;
	}
}
