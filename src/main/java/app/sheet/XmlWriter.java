/*
 * Writes XML through a TextWriter created over the target, and passes text and attribute values
 * through stripInvalidChars first. Element calls pair up: startElement or writeName opens a tag,
 * endElement closes it, and writeElement writes the name, the text and the close in one call.
 * finish closes the last tag, writes a newline and flushes. Every stripping call reuses one
 * StringBuilder.
 */
package app.sheet;

import app.sheet.ValueMath;
import app.sheet.ReadSource;
import docx.render.Bom;
import docx.render.TextChecks;

public class XmlWriter
{
	private TextWriter	writer;
	private StringBuilder	buffer;


	public XmlWriter(ReadSource target, boolean compactTags)
			throws Exception
	{
		this(target, Encodings.getDefault(), compactTags);
	}

	public XmlWriter(ReadSource target, Encodings encoding, boolean simplifyTags)
			throws Exception
	{
		// For code page 65000 with an empty preamble, the BOM bytes go straight to the target
		// before the line writer is created, so they come first in the output.
		if (encoding.codePage() == 65000)
		{
			assert("utf-7".equals(encoding.name()));

			if (encoding.preamble().length == 0)
			{
				byte[]	bomData = Bom.bytes();

				target.write(bomData, 0, bomData.length);
			}
		}

		writer = StreamFactory.createLineWriter(target, encoding);

		buffer = new StringBuilder(2048);
		writer.setIndenting(false);

		if (simplifyTags)
		{
			writer.setIndentLevel(1);
			writer.setLineBreak(1);
			writer.setIndentChar('\t');
		}
	}

	private static boolean isValidXmlChar(char character)
	{	// characters allowed by the XML 1.0 Char production
		return character == 0x09 || character == 0x0A || character == 0x0D
				|| (character >= 0x20 && character <= 0xD7FF)
				|| (character >= 0xE000 && character <= 0xFFFD);
	}

	private static boolean isSurrogatePairAt(String text, int index)
	{	// a high and low surrogate together form one character from 0x10000 to 0x10FFFF
		return Character.isHighSurrogate(text.charAt(index)) && index + 1 < text.length()
				&& Character.isLowSurrogate(text.charAt(index + 1));
	}

	private static boolean containsInvalidChars(String text)
	{
		// Null or empty text counts as clean, so stripInvalidChars returns it unchanged.
		if (!TextChecks.isNonEmpty(text))
		{
			return false;
		}

		for (int index = 0; index < text.length(); ++index)
		{
			// A valid pair is skipped as one character, while a lone surrogate falls outside both
			// ranges and counts as invalid.
			if (isSurrogatePairAt(text, index))
			{
				++index;
			}
			else if (!isValidXmlChar(text.charAt(index)))
			{
				return true;
			}
		}

		return false;
	}

	public TextWriter getWriter()
	{
		return writer;
	}

	public void startElement(String name) throws Exception
	{
		writer.setTagOpen(true);
		writeName(name);
	}

	public void writeElement(String name, String value) throws Exception
	{
		writeName(name);
		writeText(value);
		endElement();
	}

	public void writeDateElement(String name, DateValue date)
		throws Exception
	{
		// A year of 1 or below counts as no date, so nothing is written.
		if (date.getYear() > 1)
		{
			writeElement(name, date.toIsoString());
		}
	}

	public void finish() throws Exception
	{
		writer.closeTag();
		writer.writeNewline();
		writer.flush();
	}

	public void writeName(String name) throws Exception
	{
		writer.writeName(name);
	}

	public void writeOptionalElement(String name, String value)
		throws Exception
	{
		if (TextChecks.isNonEmpty(value))
		{
			writeElement(name, value);
		}
	}

	public void endElement() throws Exception
	{
		writer.closeTag();
	}

	public void writeText(String txt) throws Exception
	{
		writer.writeValue(stripInvalidChars(txt));
	}

	public void writeAttribute(String name, String value)
		throws Exception
	{
		writer.writeAttr(name, stripInvalidChars(value));
	}

	public String stripInvalidChars(String text)
	{
		// Text with no invalid characters is returned as it is, without building a copy.
		if (!containsInvalidChars(text))
		{
			return text;
		}

		buffer.setLength(0);

		for (int index = 0; index < text.length(); ++index)
		{
			char	thisChar = text.charAt(index);

			// Keeps valid surrogate pairs and valid chars and drops the rest, so a, U+0001, b
			// becomes ab.
			if (isSurrogatePairAt(text, index))
			{
				buffer.append(thisChar).append(text.charAt(++index));
			}
			else if (isValidXmlChar(thisChar))
			{
				buffer.append(thisChar);
			}
		}

		return ValueMath.fromBuilder(buffer);
	}
}
