/*
 * Converts one date-format character at a time between two letter sets, appending the converted
 * text and setting a token code, and returns the next position to read.
 */
package app.sheet;

class FormatTokenEncoder implements PatternConverter{
	@Override
	public int convertForward(char[] fmt, int position, int length, StringBuilder builder, StyleByte token) {
		// d and D become j with code 0x13, y and Y become a with code 0x11, and j, J, a and A are
		// escaped with a backslash and code 0x30.
		switch(fmt[position]){
		case 'd':
			builder.append('j');
			token.code = 0x13;
			break;
		case 'j':
			builder.append('\\');
			builder.append(fmt[position]);
			token.code = 0x30;
			break;
		case 'y':
			builder.append('a');
			token.code = 0x11;
			break;
		case 'Y':
			builder.append('a');
			token.code = 0x11;
			break;
		case 'J':
			builder.append('\\');
			builder.append(fmt[position]);
			token.code = 0x30;
			break;
		case 'D':
			builder.append('j');
			token.code = 0x13;
			break;
		case 'a':
			builder.append('\\');
			builder.append(fmt[position]);
			token.code = 0x30;
			break;
		case 'A':
			builder.append('\\');
			builder.append(fmt[position]);
			token.code = 0x30;
			break;
		default:
			// Other characters go to TokenParser, whose returned position is passed back
			// unchanged.
			return TokenParser.copyToken(fmt, position, length, builder);
		}
		return position + 1;
	}

	@Override
	public int convertBackward(char[] fmt, int position, int length, StringBuilder sb,
			StyleByte result) {
		// The reverse mapping: j and J become d, a and A become y, and d, D, y and Y are escaped
		// with code 0x30.
		switch(fmt[position]){
		case 'd':
			sb.append('\\');
			sb.append(fmt[position]);
			result.code = 0x30;
			break;
		case 'j':
			sb.append('d');
			result.code = 0x13;
			break;
		case 'a':
			sb.append('y');
			result.code = 0x11;
			break;
		case 'Y':
			sb.append('\\');
			sb.append(fmt[position]);
			result.code = 0x30;
			break;
		case 'J':
			sb.append('d');
			result.code = 0x13;
			break;
		case 'y':
			sb.append('\\');
			sb.append(fmt[position]);
			result.code = 0x30;
			break;
		case 'D':
			sb.append('\\');
			sb.append(fmt[position]);
			result.code = 0x30;
			break;
		case 'A':
			sb.append('y');
			result.code = 0x11;
			break;
		default:
			return TokenParser.copyToken(fmt, position, length, sb);
		}
		return position + 1;
	}
}
