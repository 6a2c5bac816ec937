/*
 * Converts numbers to and from a packed 32-bit RK integer whose low two bits select one of four
 * encodings. The encode methods fill a CellValue: out.type becomes 6 with an Integer when a packed
 * form fits, or 1 with a Double otherwise. encodeNumericString rewrites plain or exponent text
 * into integer digits for encodeIntegerString, or into integer and fraction digits for
 * encodeDecimalParts. Those two then use encodeLong or encodeScaledString. Much of the scaling by
 * 100 is done by shifting digits in text before parsing. decodeRk and formatRk go the other way,
 * to a double or to decimal text.
 */
package app.sheet;

import app.sheet.ByteCodec;
import app.sheet.DoubleParser;
import app.sheet.LongParser;
import app.sheet.PointMath;
import text.TextUtil;
import app.sheet.Culture;
import app.util.IntFormatter;

class RkCodec {
    // Low two bits: 0 = high word of a double, 1 = high word of a double divided by 100,
    // 2 = 30-bit integer, 3 = 30-bit integer divided by 100.
    static double decodeRk(int bits) {
        switch (bits & 0x3) {
            case 0:
                // Tag 0 bits are already zero, so the shift alone gives the double's high word
                // with a zero low word.
                return Double.longBitsToDouble((long) bits << 32);
            case 1:
                // The long mask clears the tag and stops sign extension from reaching the upper
                // bits before the shift.
                return Double.longBitsToDouble((bits & 0xfffffffcL) << 32) / 100.0;
            case 2:
                // The arithmetic shift keeps the sign of the 30-bit value; e.g. bits 14 (binary
                // 1110) give 3.
                return (bits & 0xfffffffc) >> 2;
            case 3:
                // The shift discards the tag bits itself; e.g. 4939 gives 1234, then 12.34.
                return (bits >> 2) / 100.0;
        }
        return 0;
    }

    static double decodeRkBytes(byte[] data, int offset) {
        return decodeRk(ByteCodec.readInt(data, offset));
    }

    /**
     * Tries, in order: a 30-bit integer (tag 2), the raw high word (tag 0), then the value times
     * 100 as a 30-bit integer (tag 3) or as a high word (tag 1). Otherwise it keeps the Double
     * with out.type 1. Example: 7.0 becomes (7 << 2) | 2 = 30.
     */
    static void encodeDouble(double value, CellValue out) {
        int n;
        Number obj;
        // The bounds are the 30-bit signed range, -2^29 to 2^29 - 1; a difference below
        // Double.MIN_VALUE means the value is exactly integral.
        if (value == 536870911.0 || value == -536870912.0 || (value < 536870911.0 && value > -536870912.0 && Math.abs(value - (int)value) < Double.MIN_VALUE))
        {
            n = (((int)value) << 2) | 2;
            out.type = 6;
            obj = n;
        }
        else
        {
            long bits = Double.doubleToRawLongBits(value);
            // The 34-bit mask requires a zero low word and zero low two bits in the high word, so
            // the high word carries tag 0 unchanged; e.g. 0.5 has high word 0x3FE00000.
            if ((bits & 0x3ffffffffL) == 0)
            {
                out.type = 6;
                obj = (int)(bits >> 32);
            }
            else if (!(value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306))
            {
                out.type = 1;
                obj = value;
            }
            else
            {
                // The value is multiplied by 100 on its text: an exponent is raised by 2,
                // otherwise the point moves two digits right with zero padding.
                String text = IntFormatter.format(value);

                int index = text.indexOf('E');
                if (index >= 0)
                {
                    text = text.substring(0, index + 1) + (PointMath.parseInt(text.substring(index + 1), Culture.current()) + 2);
                }
                else
                {
                    if ((index = text.indexOf('.')) >= 0)
                    {
                        // With no digit after the point "12." gives "1200"; with one, "12.3" gives
                        // "1230"; with two, "12.34" gives "1234"; with more, "1.2345" gives
                        // "123.45".
                        switch (text.length() - index)
                        {
                            case 1:
                                text = text.substring(0, index) + "00";
                                break;
                            case 2:
                                text = text.substring(0, index) + text.charAt(index + 1) + "0";
                                break;
                            case 3:
                                text = text.substring(0, index) + text.substring(index + 1);
                                break;
                            default:
                                text = text.substring(0, index) + text.substring(index + 1, index + 3) + "." + text.substring(index + 3);
                        }
                    }
                    else
                    {
                        text = text + "00";
                    }
                }

                double scaled = DoubleParser.parse(text, Culture.current());
                // A result at exactly either range bound skips the checks below and is packed as a
                // tag 3 integer.
                if (scaled != 536870911.0 && scaled != -536870912.0)
                {
                    // Example: 12.34 scales to 1234, packed as (1234 << 2) | 3 = 4939.
                    if (scaled < 536870911.0 && scaled > -536870912.0 && Math.abs(scaled - (int)scaled) < Double.MIN_VALUE)
                    {
                        n = ((int)scaled << 2) | 3;
                        out.type = 6;
                        obj = n;
                    }
                    else
                    {
                        bits = Double.doubleToRawLongBits(scaled);
                        // Tag 1 stores the scaled double's high word; decoding masks the tag off
                        // and divides by 100.
                        if ((bits & 0x3ffffffffL) == 0)
                        {
                            out.type = 6;
                            n = (int)(bits >> 32) | 1;
                            obj = n;
                        }
                        else
                        {
                            out.type = 1;
                            obj = value;
                        }
                    }
                }
                else
                {
                    out.type = 6;
                    n = (((int)scaled) << 2) | 3;
                    obj = n;
                }
            }
        }
        out.value = (obj);
    }

    /**
     * Takes digits already multiplied by 100 with the point removed. Within the 30-bit range they
     * become a tag 3 integer; otherwise they are tried as the tag 1 high word of that double.
     * Failing both, the point goes back two digits from the end, and the original value is tried
     * as a tag 0 high word or kept as out.type 1.
     */
    private static void encodeScaledString(String text, CellValue out) {
        double d;
        if (fitsInLong(text))
        {
            long integ = LongParser.parse(text, Culture.current());
            if (integ > 536870911 || integ < -536870912)
            {
                d = integ;
            }
            else
            {
                out.type = 6;
                out.value = (((int)(integ) << 2) | 3);
                return;
            }
        }
        else
        {
            d = DoubleParser.parse(text, Culture.current());
        }

        long bits = Double.doubleToRawLongBits(d);

        Number obj;
        if ((bits & 0x3ffffffffL) == 0)
        {
            out.type = 6;
            obj = (int)(bits >> 32) | 1;
        }
        else
        {
            // Example: "123456789012" is reparsed here as 1234567890.12.
            d = DoubleParser.parse(text.substring(0, text.length() - 2) + "." + text.substring(text.length() - 2), Culture.current());
            bits = Double.doubleToRawLongBits(d);
            if ((bits & 0x3ffffffffL) != 0)
            {
                out.type = 1;
                obj = d;
            }
            else
            {
                out.type = 6;
                obj = (int)(bits >> 32);
            }
        }
        out.value = (obj);

    }

    /**
     * Packs a long as a 30-bit integer (tag 2), else as the high word of its double (tag 0), else
     * of that double times 100 (tag 1). Failing all three it keeps the Double. Example: 5 becomes
     * (5 << 2) | 2 = 22.
     */
    static void encodeLong(long s, CellValue value) {
        Number obj;
        if (s <= 536870911 && s >= -536870912)
        {
            value.type = 6;
            obj = ((int)s << 2) | 2;
        }
        else
        {
            double d = s;
            long bits = Double.doubleToRawLongBits(d);
            if ((bits & 0x3ffffffffL) == 0)
            {
                value.type = 6;
                obj = (int)(bits >> 32);
            }
            else
            {
                bits = Double.doubleToRawLongBits(d * 100);
                if ((bits & 0x3ffffffffL) != 0)
                {
                    value.type = 1;
                    obj = d;
                }
                else
                {
                    value.type = 6;
                    obj = (int)(bits >> 32) | 1;
                }
            }
        }

        value.value = (obj);
    }

    // True when the digit string is short enough to be parsed as a long.
    private static boolean fitsInLong(String text) {
        // Up to 18 characters always fit, since every 18-digit number is below Long.MAX_VALUE.
        if (text.length() < 19)
        {
            return true;
        }

        // Counts significant digits after an optional minus and leading zeros. Nineteen digits fit
        // unless the first is 9, since Long.MAX_VALUE, about 9.22E18, has 19 digits;
        // "8999999999999999999" passes and "9999999999999999999" fails. All zeros pass.
        int offset = text.charAt(0) == '-' ? 1 : 0;
        for (int i = offset; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch != '0')
            {
                if (ch == '9')
                {
                    return text.length() - i < 19;
                }
                return text.length() - i < 20;
            }
        }
        return true;
    }

    /**
     * Text short enough for a long goes to encodeLong. Longer text is parsed as a double and tried
     * as a tag 0 high word. If within ±1.7976931348623156E306 it is then tried as the tag 1 high
     * word of the text with "00" appended, which is the value times 100 in decimal. Otherwise
     * out.type is 1.
     */
    private static void encodeIntegerString(String text, CellValue value) {
        if (fitsInLong(text))
        {
            long s = LongParser.parse(text, Culture.current());
            encodeLong(s, value);
        }
        else
        {
            double d = DoubleParser.parse(text, Culture.current());
            long bits = Double.doubleToRawLongBits(d);
            Number obj;
            if ((bits & 0x3ffffffffL) == 0)
            {
                value.type = 6;
                obj = (int)(bits >> 32);
                value.value = (obj);
            }
            else
            {
                if (d > 1.7976931348623156E306 || d < -1.7976931348623156E306)
                {
                    value.type = 1;
                    obj = d;
                }
                else
                {
                    double scaled = DoubleParser.parse(text + "00", Culture.current());
                    bits = Double.doubleToRawLongBits(scaled);
                    if ((bits & 0x3ffffffffL) == 0)
                    {
                        value.type = 6;
                        obj = (int)(bits >> 32) | 1;
                        value.value = (obj);
                    }
                    else
                    {
                        value.type = 1;
                        obj = d;
                    }
                }
            }

            value.value = (obj);
        }
    }

    /**
     * With at most two fraction digits, padding to two makes intPart + decimalPart the value times
     * 100, e.g. "12" and "3" give "1230". Longer fractions are parsed with the point and tried as
     * a tag 0 high word. Failing that, the point moves two digits right for tag 1, and the last
     * resort is out.type 1.
     */
    static void encodeDecimalParts(String intPart, String decimalPart, CellValue out) {
        if (decimalPart.length() < 3)
        {
            if (decimalPart.length() == 1)
            {
                decimalPart = decimalPart + "0";
            }

            encodeScaledString(intPart + decimalPart, out);
        }
        else
        {
            Number obj;
            double d = DoubleParser.parse(intPart + "." + decimalPart, Culture.current());
            long bits = Double.doubleToRawLongBits(d);
            if ((bits & 0x3ffffffffL) == 0)
            {
                out.type = 6;
                obj = (int)(bits >> 32);
            }
            else
            {
                if (decimalPart.length() > 2)
                {
                    // Example: "1" and "234" give 1.234, scaled here as 123.4.
                    double scaled = DoubleParser.parse(intPart + decimalPart.substring(0, 2) + "." + decimalPart.substring(2), Culture.current());
                    bits = Double.doubleToRawLongBits(scaled);
                    if ((bits & 0x3ffffffffL) == 0)
                    {
                        out.type = 6;
                        obj = (int)(bits >> 32) | 1;
                    }
                    else
                    {
                        out.type = 1;
                        obj = d;
                    }
                }
                else
                {
                    out.type = 1;
                    obj = d;
                }
            }
            out.value = (obj);
        }
    }

    /**
     * Rewrites plain or exponent text by moving digits around the point, so the encoders receive
     * integer digits or integer and fraction digits instead of a computed double.
     */
    static void encodeNumericString(String raw, CellValue out) {
        int dotIndex, ci;
        if ((ci = raw.indexOf('E')) < 0)
        {
            ci = raw.indexOf('e');
        }

        if (ci < 0)
        {
            if ((dotIndex = raw.indexOf('.')) < 0)
            {
                encodeIntegerString(raw, out);
                return;
            }

            // Trailing fraction zeros are dropped; the end index reduces to endIndex + 1, so
            // "12.3400" splits into "12" and "34".
            int endIndex = raw.length() - 1;
            while (endIndex > dotIndex)
            {
                if (raw.charAt(endIndex) != '0')
                {
                    encodeDecimalParts(raw.substring(0, dotIndex), raw.substring(dotIndex + 1, endIndex - dotIndex + dotIndex + 1), out);
                    return;
                }
                endIndex--;
            }
            // With only zeros after the point and no integer digits, as in ".00", zero is packed
            // as (0 << 2) | 2 = 2.
            if (dotIndex == 0)
            {
                out.type = 6;
                out.value = (2);
            }
            else
            {
                encodeIntegerString(raw.substring(0, dotIndex), out);
            }
            return;
        }
        // The exponent starts after the E or e, skipping one optional plus sign.
        int tail = ci + 1;
        if (raw.charAt(tail) == '+')
        {
            tail++;
        }
        int exponent = PointMath.parseInt(raw.substring(tail), Culture.current());
        // A zero exponent leaves the mantissa as written, trimmed like plain text.
        if (exponent == 0)
        {
            dotIndex = raw.indexOf('.');
            if (dotIndex > -1 && dotIndex < ci)
            {
                int endIndex = ci - 1;
                while (endIndex > dotIndex)
                {
                    if (raw.charAt(endIndex) != '0')
                    {
                        encodeDecimalParts(raw.substring(0, dotIndex), raw.substring(dotIndex + 1, endIndex - dotIndex + dotIndex + 1), out);
                        return;
                    }
                    endIndex--;
                }
                // only zeros after the point: keep the integer part
                ci = endIndex;
            }
            // ci now marks the point or the E, so the prefix is the integer mantissa; e.g.
            // "12.00E0" gives "12".
            encodeIntegerString(raw.substring(0, ci), out);
            return;
        }
        else if (exponent >= 20 || exponent <= -20)
        {
            // Exponents of size 20 or more are parsed whole and tried as a tag 0 high word. Below
            // 306 the mantissa is then tried with the exponent raised by 2 as tag 1; otherwise
            // out.type is 1.
            double d = DoubleParser.parse(raw, Culture.current());
            long bits = Double.doubleToRawLongBits(d);
            if ((bits & 0x3ffffffffL) == 0)
            {
                out.type = 6;
                out.value = ((int)(bits >> 32));
                return;
            }
            if (exponent < 306)
            {
                double scaled = DoubleParser.parse(raw.substring(0, ci) + "E" + (exponent + 2), Culture.current());
                bits = Double.doubleToRawLongBits(scaled);
                if ((bits & 0x3ffffffffL) == 0)
                {
                    out.type = 6;
                    out.value = ((int)(bits >> 32) | 1);
                    return;
                }
            }
            out.type = 1;
            out.value = (d);
            return;
        }
        else if (exponent > 0)
        {

            // The point moves right by exponent digits: "1.5E3" has one decimal place, so "15"
            // gains two zeros to make "1500"; "1.234E1" splits into "12" and "34".
            if ((dotIndex = raw.indexOf('.')) >= 0 && dotIndex <= ci)
            {
                int decPlaces = ci - dotIndex - 1;
                if (exponent > decPlaces)
                {
                    encodeIntegerString(raw.substring(0, dotIndex) + raw.substring(dotIndex + 1, dotIndex + 1 + decPlaces) + TextUtil.repeat('0', exponent - decPlaces), out);
                }
                else if (exponent == decPlaces)
                {
                    encodeIntegerString(raw.substring(0, dotIndex) + raw.substring(dotIndex + 1, dotIndex + 1 + decPlaces), out);
                }
                else
                {
                    encodeDecimalParts(raw.substring(0, dotIndex) + raw.substring(dotIndex + 1, dotIndex + 1 + exponent), raw.substring(dotIndex + 1 + exponent, dotIndex + 1 + exponent + decPlaces - exponent), out);
                }
            }
            else
            {
                // Without a point zeros are appended, "15E2" becoming "1500".
                encodeIntegerString(raw.substring(0, ci) + TextUtil.repeat('0', exponent), out);
            }
            return;
        }
        // From here the exponent is negative: after trailing fraction zeros are trimmed, the point
        // moves left by -exponent digits.
        if ((dotIndex = raw.indexOf('.')) > -1 && dotIndex < ci)
        {
            int endIndex = ci - 1;
            while (endIndex > dotIndex)
            {
                if (raw.charAt(endIndex) != '0')
                {
                    String fraction = raw.substring(dotIndex + 1, endIndex + 1);
                    if (raw.charAt(0) == '-')
                    {
                        // width counts the places the point moves plus the sign; when the integer
                        // part is no longer, all of it joins the fraction, left-padded with zeros.
                        int width = 1 - exponent;
                        if (dotIndex <= width)
                        {
                            // Example: "-12.5E-3" has dotIndex 3 and width 4, giving "-0" and
                            // "0125", that is -0.0125.
                            String digits = raw.substring(1, dotIndex) + fraction;
                            if (dotIndex != width)
                            {
                                digits = TextUtil.repeat('0', width - dotIndex) + digits;
                            }
                            encodeDecimalParts("-0", digits, out);
                            return;
                        }
                    }
                    else
                    {
                        int width = -exponent;
                        if (dotIndex <= width)
                        {
                            // Example: "12.5E-3" gives "0" and "0125", that is 0.0125.
                            String digits = raw.substring(0, dotIndex) + fraction;
                            if (dotIndex != width)
                            {
                                digits = TextUtil.repeat('0', width - dotIndex) + digits;
                            }
                            encodeDecimalParts("0", digits, out);
                            return;
                        }
                    }
                    // move the decimal point -exponent digits to the left
                    int split = dotIndex + exponent;
                    // Example: "1234.5E-2" splits at 2 into "12" and "345".
                    encodeDecimalParts(raw.substring(0, split), raw.substring(split, dotIndex) + fraction, out);
                    return;
                }
                endIndex--;
            }
            // only zeros after the point: continue with the integer part
            ci = endIndex;
        }
        // ci now indexes the last mantissa digit before the E, or the last integer digit when the
        // fraction was all zeros.
        ci -= 1;
        // Each trailing zero stripped from the integer mantissa raises the exponent by one, and
        // reaching zero leaves a plain integer, as "1200E-2" gives "12". For negative text the
        // loop stops before the minus sign at index 0.
        if (raw.charAt(0) == '-')
        {
            while (ci > 0)
            {
                if (raw.charAt(ci) != '0')
                {
                    // ci + 1 includes the sign, hence the comparison with 1 - exponent; when
                    // larger, the point falls inside the digits.
                    if (ci + 1 > 1 - exponent)
                    {
                        encodeDecimalParts(raw.substring(0, ci + 1 + exponent), raw.substring(ci + 1 + exponent, ci + 1 + exponent + -exponent), out);

                    }
                    else
                    {
                        // Too few digits: zeros fill the gap after "-0", e.g. "-5E-3" gives "-0"
                        // and "005".
                        int decPlaces = 1 - exponent - (ci + 1);
                        if (ci + 1 == 1 - exponent)
                        {
                            encodeDecimalParts("-0", raw.substring(1, ci + 1), out);

                        }
                        else
                        {
                            encodeDecimalParts("-0", TextUtil.repeat('0', decPlaces) + raw.substring(1, ci + 1), out);
                        }
                    }
                    return;
                }
                ci--;
                exponent++;
                if (exponent == 0)
                {
                    encodeIntegerString(raw.substring(0, ci + 1), out);
                    return;
                }
            }
        }
        else
        {
            while (ci > -1)
            {
                if (raw.charAt(ci) != '0')
                {
                    // Example: "125E-1" has three digits against one place and splits into "12"
                    // and "5"; "5E-3" pads to "0" and "005".
                    if (ci + 1 > -exponent)
                    {
                        encodeDecimalParts(raw.substring(0, ci + 1 + exponent), raw.substring(ci + 1 + exponent, ci + 1 + exponent + -exponent), out);

                    }
                    else
                    {
                        int decPlaces = -exponent - (ci + 1);
                        if (ci + 1 == -exponent)
                        {
                            encodeDecimalParts("0", raw.substring(0, ci + 1), out);

                        }
                        else
                        {
                            encodeDecimalParts("0", TextUtil.repeat('0', decPlaces) + raw.substring(0, ci + 1), out);
                        }
                    }
                    return;
                }
                ci--;
                exponent++;
                if (exponent == 0)
                {
                    encodeIntegerString(raw.substring(0, 0 + ci + 1), out);
                    return;
                }
            }
        }
        // Every mantissa digit was zero, so zero is packed as the integer 2, as in the plain case.
        out.type = 6;
        out.value = 2;
    }

    /**
     * Tags 0 and 2 format the double or integer directly. Tags 1 and 3 format the stored number,
     * then divide it by 100 by moving the point two digits left in the text.
     */
    static String formatRk(int rk) {
        String decStr;

        switch (rk & 0x3)
        {
            case 0:
                decStr = IntFormatter.format(Double.longBitsToDouble((long) rk << 32));
                break;
            case 1:
                decStr = IntFormatter.format(Double.longBitsToDouble((rk & 0xfffffffcL) << 32));
                // rk is reused here to hold the position of the point.
                if ((rk = decStr.indexOf('.')) < 0)
                {
                    decStr = insertDecimalPoint(decStr);
                }
                else if (rk == 1)
                {
                    // One digit before the point: e.g. "5.5" becomes "0.055".
                    decStr = decStr.charAt(0) == '-' ?
                            "-0.00" + decStr.substring(2) :
                            "0.0" + decStr.charAt(0) + decStr.substring(2);
                }
                else
                {
                    // Example: "123.4" becomes "1.23" followed by "4", giving 1.234.
                    decStr = insertDecimalPoint(decStr.substring(0, rk)) + decStr.substring(rk + 1);
                }
                break;
            case 2:
                decStr = PointMath.format(rk >> 2);
                break;
            case 3:
                // Example: 1234 formats as "1234", then "12.34".
                decStr = insertDecimalPoint(PointMath.format(rk >> 2));
                break;
            default:
                decStr = "";
        }
        return decStr;
    }

    /**
     * Divides integer text, optionally negative, by 100 by placing a point before the last two
     * digits and padding short inputs: "5" gives "0.05", "-12" gives "-0.12", "12345" gives
     * "123.45".
     */
    private static String insertDecimalPoint(String s) {
        int len;
        switch (len = s.length())
        {
            case 0:
                return "0.00";
            case 1:
                // A lone zero stays "0" rather than becoming "0.00".
                return s.charAt(0) == '0' ? "0" : "0.0" + s;
            case 2:
                return s.charAt(0) == '-' ? "-0.0" + s.charAt(1) : "0." + s;
            case 3:
                if (s.charAt(0) == '-')
                {
                    return "-0." + s.substring(1);
                }

                return s.charAt(0) + "." + s.substring(1);
            default:
                len = s.length() - 2;
                return s.substring(0, len + 0) + "." + s.substring(len);
        }
    }
}
