/*
 * Builds formula name and reference tokens and converts them either into resolved tokens or into
 * encoded bytes. Static factories create private subclasses. dereference resolves a token through
 * a ParseContext; the name and extern kinds first check a per-context cache keyed by name and
 * refill it. toBytes and toPortableBytes encode the token's name and sheets through the protected
 * encoders and wrap the result in a RawBytesToken. evaluate and write both dereference and then
 * write into a FormulaTokenBuffer. The recursion stops only at a token whose write is overridden,
 * which here means RawBytesToken or ExternIndexToken.
 */
package app.sheet;

import app.sheet.StringCodec;
import app.sheet.ValueMath;
import app.util.ValueConverter;

abstract class FormulaToken4 {
	public static FormulaToken4 newSame() {
		return new SameToken();
	}

	public static FormulaToken4 newString(String arg) {
		return new StringToken(arg);
	}

	public static FormulaToken4 newExternRef(String arg, int arg2, int arg3, int arg4) {
		return new ExternRefToken(arg, arg2, arg3, arg4);
	}

	public static FormulaToken4 newExternName(String arg, int arg2, String arg3, String arg4) {
		return new ExternNameToken(arg, arg2, arg3, arg4);
	}

	public static FormulaToken4 newName(String arg, String arg2, String arg3, String arg4) {
		return new NameToken(arg, arg2, arg3, arg4);
	}

	public static FormulaToken4 newExternIndex(short arg) {
		return new ExternIndexToken(arg);
	}

	public static FormulaToken4 newRawBytes(byte[] arg, int arg2, int arg3) {
		return new RawBytesToken(arg, arg2, arg3);
	}

	/**
	 * With an empty name, the result is a fixed array with the first sheet's book index at offsets
	 * 3 and 4. A range (arg2 != arg3) uses the 8-byte array and adds arg3's index at offsets 6 and
	 * 7. With a name, the indexes go into the trailing bytes requested from encodeBytes. Each
	 * index is cast to short, so values above 32767 keep only their low 16 bits.
	 */
	protected static byte[] encodeReference(String arg, int arg2, int arg3, ParseContext arg4) {
		byte[] ret;
		if (StringCodec.isEmptyText(arg)) {
			if (arg2 == arg3) {
				// The last byte keeps 0x02 because the short written at offset 3 fills only bytes
				// 3 and 4.
				ret = new byte[]{0x01, 0x02, 0x00, 0x00, 0x00, 0x02};
			} else {
				ret = new byte[]{0x01, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
				ValueConverter.writeShort(ret, 6, (short) arg4.book.get(arg3).getIndex());
			}

			// Runs for both empty-name forms after the array is chosen, so the first sheet is
			// always at offsets 3 and 4.
			ValueConverter.writeShort(ret, 3, (short) arg4.book.get(arg2).getIndex());
		} else if (arg2 == arg3) {
			// For a single sheet after text, the final byte becomes 0x02 and the sheet index fills
			// the two bytes just before it.
			ret = TextNode.encodeBytes(arg, true, 0, 4);
			ret[ret.length - 1] = 0x02;
			ValueConverter.writeShort(ret, ret.length - 3, (short) arg4.book.get(arg2).getIndex());
		} else {
			// For a range after text, the first index takes length-5 and length-4 and the last
			// index takes the final two bytes; byte length-3 stays as encodeBytes left it.
			ret = TextNode.encodeBytes(arg, true, 0, 6);
			ValueConverter.writeShort(ret, ret.length - 5, (short) arg4.book.get(arg2).getIndex());
			ValueConverter.writeShort(ret, ret.length - 2, (short) arg4.book.get(arg3).getIndex());
		}

		return ret;
	}

	/**
	 * The result is the first string's bytes, one 0x01 byte, then the second string encoded, with
	 * null encoded as empty text. The arraycopy relies on encodeBytes leaving nameBytes.length + 1
	 * bytes ahead of the second string.
	 */
	protected static byte[] encodeName(String arg, String arg2) {
		byte[] nameBytes = TextNode.encodeBytes(arg, true, 0, 0);
		byte[] ret = TextNode.encodeBytes(arg2 == null ? "" : arg2, true, nameBytes.length + 1, 0);
		System.arraycopy(nameBytes, 0, ret, 0, nameBytes.length);
		ret[nameBytes.length] = 0x01;
		return ret;
	}

	// Encodes the name followed by the first sheet and, when it differs, the last sheet.
	protected static byte[] encodeExternName(String arg, String arg2, String arg3) {
		byte[] nameBytes;
		// An empty or missing name is replaced by a fixed two-byte prefix instead of encoded text.
		if (StringCodec.isEmptyText(arg)) {
			nameBytes = new byte[]{0x01, 0x02};
		} else {
			nameBytes = TextNode.encodeBytes(arg, true, 0, 0);
		}

		byte[] ret;
		// Single-sheet form, used when both sheet strings are the same or the last is empty: name
		// bytes, 0x01, first sheet bytes (null gives empty text), then a final 0x02.
		if ((StringCodec.areSameText(arg2, arg3) || StringCodec.isEmptyText(arg3))) {
			ret = TextNode.encodeBytes(arg2 == null ? "" : arg2, true, nameBytes.length + 1, 1);
			System.arraycopy(nameBytes, 0, ret, 0, nameBytes.length);
			ret[nameBytes.length] = 0x01;
			ret[ret.length - 1] = 0x02;
		} else {
			// For two distinct sheets, the byte after the first sheet is 0x01 instead of 0x02. The
			// last sheet is then encoded with room for everything built so far, and that prefix is
			// copied in front of it.
			ret = TextNode.encodeBytes(arg2, true, nameBytes.length + 1, 1);
			System.arraycopy(nameBytes, 0, ret, 0, nameBytes.length);
			ret[nameBytes.length] = 0x01;
			ret[ret.length - 1] = 0x01;
			byte[] arr2 = TextNode.encodeBytes(arg3, true, ret.length, 0);
			System.arraycopy(ret, 0, arr2, 0, ret.length);
			ret = arr2;
		}

		return ret;
	}

	public static FormulaToken4 newAddin() {
		return new AddinToken();
	}

	/**
	 * Each call allocates a new array, so every RawBytesToken built from it holds its own copy.
	 */
	protected static byte[] addinBytes() {
		return new byte[]{0x01, 0x02, 0x00};
	}

	public abstract int computeSize(ParseContext arg);

	/**
	 * By default this resolves the token and writes the result. Subclasses that only need to
	 * account for space override it to move the buffer counters without copying bytes.
	 */
	public FormulaToken4 evaluate(ParseContext arg, FormulaTokenBuffer arg2) {
		FormulaToken4 ret = dereference(arg);
		return ret.write(arg, arg2);
	}

	/**
	 * Returns null for every kind here except ExternRefToken, which builds a new entry, and
	 * ExternIndexToken, which looks up its entry.
	 */
	public ReferenceTableEntry toExternRef(FormulaToken2 arg) {
		return null;
	}

	public abstract boolean appendTo(StringBuilder arg);

	/**
	 * The default ignores the context and appends plain text. A true result means text was
	 * appended; overrides return false when they append nothing.
	 */
	public boolean tryAppendTo(ParseContext arg, StringBuilder arg2) {
		return appendTo(arg2);
	}

	public abstract FormulaToken4 dereference(ParseContext arg);

	/**
	 * Keeps dereferencing until it reaches a token with its own write. A subclass whose
	 * dereference returns itself without overriding write would recurse until the stack overflows.
	 */
	public FormulaToken4 write(ParseContext arg, FormulaTokenBuffer arg2) {
		return this.dereference(arg).write(arg, arg2);
	}

	public abstract FormulaToken4 toBytes(ParseContext arg);

	/**
	 * The dereference caches reuse a stored token only when this returns false. Only
	 * ExternIndexToken overrides it, so any other cached token is resolved again on every call.
	 */
	public boolean isSimple() {
		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		appendTo(buf);
		return ValueMath.toTextValue(buf);
	}

	public abstract FormulaToken4 toPortableBytes(ParseContext arg);

	/**
	 * Only ExternIndexToken overrides this. Any other token reaching it throws CellShiftException
	 * with code 5 and the token's text.
	 */
	short getExternIndex() {
		throw new CellShiftException(5, "Internal error: unparsed reference-" + this);
	}

	/**
	 * Holds a slice of a byte array, keeping the caller's array reference. It is the end point of
	 * dereference, toBytes and toPortableBytes for itself.
	 */
	private static class RawBytesToken extends FormulaToken4 {
		private byte[] data;
		private int offset;
		private int length;

		public RawBytesToken(byte[] arg) {
			this.data = arg;
			offset = 0;
			length = arg.length;
		}

		public RawBytesToken(byte[] arg, int arg2, int arg3) {
			this.data = arg;
			this.offset = arg2;
			this.length = arg3;
		}

		@Override
		public int computeSize(ParseContext arg) {
			return 0;
		}

		@Override
		public FormulaToken4 evaluate(ParseContext arg, FormulaTokenBuffer arg2) {
			// Grows the buffer's length by the slice size without copying. write grows it by the
			// same amount and also copies the bytes.
			arg2.length += length;
			return this;
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append("RevisionExtraData");
			return true;
		}

		@Override
		public boolean tryAppendTo(ParseContext arg, StringBuilder arg2) {
			return appendTo(arg2);
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			return this;
		}

		@Override
		public FormulaToken4 write(ParseContext arg, FormulaTokenBuffer arg2) {
			// The buffer's data array needs room for length bytes from its current length, or
			// arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(data, offset, arg2.data, arg2.length, length);
			arg2.length += length;
			return this;
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			return this;
		}

		@Override
		public String toString() {
			return "RevisionExtraData";
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			return this;
		}
	}

	/**
	 * Resolves through the context's add-in lookup. It encodes as the fixed add-in bytes, or in
	 * the portable form as an extern name with all three strings empty.
	 */
	private static class AddinToken extends FormulaToken4 {
		@Override
		public int computeSize(ParseContext arg) {
			return 2;
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append("ADDIN");
			return true;
		}

		/**
		 * Appends nothing when given a context and returns false, although appendTo without a
		 * context still writes ADDIN.
		 */
		@Override
		public boolean tryAppendTo(ParseContext arg, StringBuilder arg2) {
			return false;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			return arg.resolveAddin(true);
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			return new RawBytesToken(addinBytes());
		}

		@Override
		public String toString() {
			return "ADDIN";
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			return new RawBytesToken(encodeExternName("", "", ""));
		}
	}

	/**
	 * Uses the same byte forms as AddinToken but resolves through resolveSame and reports a size
	 * of 5.
	 */
	private static class SameToken extends FormulaToken4 {
		@Override
		public int computeSize(ParseContext arg) {
			return 5;
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append("SAME");
			return true;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			return arg.resolveSame(true);
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			return new RawBytesToken(addinBytes());
		}

		@Override
		public String toString() {
			return "SAME";
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			return new RawBytesToken(encodeExternName("", "", ""));
		}
	}

	/**
	 * Resolves its text as a name in the context. toBytes pairs the text with an empty second
	 * string, and the portable form uses the text as an extern name with empty sheets.
	 */
	private static class StringToken extends FormulaToken4 {
		private String text;

		StringToken(String arg) {
			this.text = arg;
		}

		@Override
		public int computeSize(ParseContext arg) {
			return 3;
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append(text);
			return true;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			return arg.resolveName(text, true);
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			return new RawBytesToken(encodeName(text, ""));
		}

		@Override
		public String toString() {
			return text;
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			return new RawBytesToken(encodeExternName(text, "", ""));
		}
	}

	/**
	 * name is both the display text and the cache key. externRef passes through
	 * ObjectEntry.externSheetName before encoding, and suffix and extra are the first and last
	 * sheet strings passed to the encoders.
	 */
	private static class NameToken extends FormulaToken4 {
		private String name;
		private String externRef;
		private String suffix;
		private String extra;

		NameToken(String arg, String arg2, String arg3, String arg4) {
			this.name = arg;
			this.externRef = arg2;
			this.suffix = arg3;
			this.extra = arg4;
		}

		@Override
		public int computeSize(ParseContext arg) {
			return 0;
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append(name);
			return true;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			FormulaToken4 ret = arg.findCached(name);
			// A cached token is reused only when it is not simple; otherwise the qualified
			// reference is resolved again and the new result replaces the cache entry under name.
			if (ret == null || ret.isSimple()) {
				ret = PtgFactory.resolveQualifiedRef(arg, name, externRef, suffix, extra, true);
				arg.putCached(name, ret);
			}

			return ret;
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			return new RawBytesToken(encodeName(ObjectEntry.externSheetName(externRef, 0), suffix));
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			return new RawBytesToken(encodeExternName(ObjectEntry.externSheetName(externRef, 0), suffix, extra));
		}
	}

	/**
	 * sheetIndex selects an entry in the book's extern links, which supplies both the size (its
	 * sheet count) and the book name. An add-in link encodes as the fixed add-in bytes, or as an
	 * empty name in the portable form.
	 */
	private static class ExternNameToken extends FormulaToken4 {
		private String name;
		private int sheetIndex;
		private String suffix;
		private String extra;

		ExternNameToken(String arg, int arg2, String arg3, String arg4) {
			this.name = arg;
			this.sheetIndex = arg2;
			this.suffix = arg3;
			this.extra = arg4;
		}

		@Override
		public int computeSize(ParseContext arg) {
			ObjectEntry link = arg.book.getExternLinks().getLink(sheetIndex);
			return link.getSheetCount();
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append(name);
			return true;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			FormulaToken4 ret = arg.findCached(name);
			// Follows the same cache rule as NameToken but resolves through resolveSheetRange,
			// using the link index and both sheet strings.
			if (ret == null || ret.isSimple()) {
				ret = PtgFactory.resolveSheetRange(arg, name, sheetIndex, suffix, extra, true);
				arg.putCached(name, ret);
			}

			return ret;
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			ObjectEntry link = arg.book.getExternLinks().getLink(sheetIndex);
			if (link.isAddin()) {
				return new RawBytesToken(addinBytes());
			} else {
				return new RawBytesToken(encodeName(link.getName(), suffix));
			}
		}

		@Override
		public String toString() {
			return name;
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			ObjectEntry link = arg.book.getExternLinks().getLink(sheetIndex);
			if (link.isAddin()) {
				return new RawBytesToken(encodeExternName("", suffix, extra));
			} else {
				return new RawBytesToken(encodeExternName(link.getName(), suffix, extra));
			}
		}
	}

	/**
	 * Stores an extern link index plus first and last positions in that link's sheet names;
	 * dereference turns these into an ExternIndexToken.
	 */
	private static class ExternRefToken extends FormulaToken4 {
		private String name;
		private int sheetIndex;
		private int firstIndex;
		private int lastIndex;

		ExternRefToken(String arg, int arg2, int arg3, int arg4) {
			this.name = arg;
			this.sheetIndex = arg2;
			this.firstIndex = arg3;
			this.lastIndex = arg4;
		}

		@Override
		public int computeSize(ParseContext arg) {
			return arg.book.getExternLinks().getLink(sheetIndex).getSheetCount();
		}

		@Override
		public ReferenceTableEntry toExternRef(FormulaToken2 arg) {
			return new ReferenceTableEntry(sheetIndex, firstIndex, lastIndex);
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append(name);
			arg.append("(ExternIndex[");
			arg.append(sheetIndex);
			arg.append('-');
			arg.append(firstIndex);
			arg.append(':');
			arg.append(lastIndex);
			arg.append("])");
			return true;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			FormulaToken4 cached = arg.findCached(name);
			if (cached == null || cached.isSimple()) {
				// The int from findOrAddExternRef is narrowed to short, so a row past 32767
				// becomes negative. Because ExternIndexToken is not simple, later calls with the
				// same name return this cached token without another lookup.
				cached = new ExternIndexToken((short) arg.book.getExternRefTable().findOrAddExternRef(sheetIndex, firstIndex, lastIndex, true));
				arg.putCached(name, cached);
			}

			return cached;
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			ObjectEntry link = arg.book.getExternLinks().getLink(sheetIndex);
			if (link.isAddin()) {
				return new RawBytesToken(addinBytes());
			} else {
				// firstIndex must be a valid position in the link's sheet names, or
				// ArrayIndexOutOfBoundsException is thrown.
				return new RawBytesToken(encodeName(link.getName(), link.getSheetNames()[firstIndex]));
			}
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			ObjectEntry link = arg.book.getExternLinks().getLink(sheetIndex);
			if (link.isAddin()) {
				// For add-in links, both positions go to encodeReference, which looks them up in
				// the book's own sheets instead of the link's sheet names.
				return new RawBytesToken(encodeReference("", firstIndex, lastIndex, arg));
			} else {
				return new RawBytesToken(encodeExternName(link.getName(), link.getSheetNames()[firstIndex], link.getSheetNames()[lastIndex]));
			}
		}
	}

	/**
	 * An already-resolved reference holding a row of the book's extern reference table. It writes
	 * itself as a two-byte value and is the only non-simple kind, so the caches keep it.
	 */
	private static class ExternIndexToken extends FormulaToken4 {
		private short index;

		ExternIndexToken(short arg) {
			this.index = arg;
		}

		@Override
		public int computeSize(ParseContext arg) {
			ReferenceTableEntry extref = arg.book.getExternRefTable().getExternRef(index);
			// bookIndex is read as an unsigned 16-bit value, so a stored -1 compares as 65535. A
			// reference to the book's own index counts as 1; otherwise the linked book's sheet
			// count is used.
			if (((extref.bookIndex & 0xFFFF) == arg.book.getOwnSheetIndex())) {
				return 1;
			}

			ObjectEntry link = arg.book.getExternLinks().getLink(extref.bookIndex & 0xFFFF);
			return link.getSheetCount();
		}

		@Override
		public FormulaToken4 evaluate(ParseContext arg, FormulaTokenBuffer arg2) {
			// Advances position by 2 without writing anything. write instead stores the index at
			// position and advances by the count that writeShort returns.
			arg2.position += 2;
			return this;
		}

		@Override
		public ReferenceTableEntry toExternRef(FormulaToken2 arg) {
			return arg.getSheets().getExternRefTable().getExternRef(index);
		}

		@Override
		public boolean appendTo(StringBuilder arg) {
			arg.append("ExternIndex[");
			arg.append(index);
			arg.append(']');
			return true;
		}

		@Override
		public boolean tryAppendTo(ParseContext arg, StringBuilder arg2) {
			// Appends ExternIndex[n] and returns true only for an extern book with neither 1 nor 2
			// sheets. Own-book references and links with 1 or 2 sheets append nothing and return
			// false; for example, index 4 into a 3-sheet link appends ExternIndex[4].
			ReferenceTableEntry extref = arg.book.getExternRefTable().getExternRef(index);
			if (((extref.bookIndex & 0xFFFF) == arg.book.getOwnSheetIndex())) {
				return false;
			}

			ObjectEntry xel = arg.book.getExternLinks().getLink(extref.bookIndex & 0xFFFF);
			int sheetCount = xel.getSheetCount();
			if ((sheetCount != 1) && (sheetCount != 2)) {
				return appendTo(arg2);
			}

			return false;
		}

		@Override
		public FormulaToken4 dereference(ParseContext arg) {
			return this;
		}

		@Override
		public FormulaToken4 write(ParseContext arg, FormulaTokenBuffer arg2) {
			int endpos = arg2.position;
			arg2.position += ValueConverter.writeShort(arg2.data, endpos, this.index);
			return this;
		}

		@Override
		public FormulaToken4 toBytes(ParseContext arg) {
			ReferenceTableEntry extref = arg.book.getExternRefTable().getExternRef(index);
			ObjectEntry externBook = arg.book.getExternLinks().getLink(extref.bookIndex & 0xFFFF);

			if (externBook.isAddin()) {
				return new RawBytesToken(addinBytes());
			} else {
				// A first-sheet value of 0xFFFE or above, or a link without sheet names, gives a
				// null sheet, which encodeName encodes as empty text.
				String sheetName = (externBook.hasSheetNames() && ((extref.firstSheet & 0xFFFF) < 0xFFFE)) ?
						externBook.getSheetNames()[extref.firstSheet & 0xFFFF] :
						null;

				return new RawBytesToken(encodeName(externBook.getName(), sheetName));
			}
		}

		@Override
		public boolean isSimple() {
			return false;
		}

		@Override
		public FormulaToken4 toPortableBytes(ParseContext arg) {
			ReferenceTableEntry extref = arg.book.getExternRefTable().getExternRef(index);
			ObjectEntry externBook = arg.book.getExternLinks().getLink(extref.bookIndex & 0xFFFF);

			if (externBook.isAddin()) {
				// Add-in books pass both unsigned sheet values to encodeReference, which indexes
				// the book's own sheets.
				return new RawBytesToken(encodeReference("", (extref.firstSheet & 0xFFFF), (extref.lastSheet & 0xFFFF), arg));
			} else {
				String firstSheetName = null;
				String lastSheetName = null;
				if (externBook.hasSheetNames() && ((extref.firstSheet & 0xFFFF) < 0xFFFE)) {
					firstSheetName = externBook.getSheetNames()[extref.firstSheet & 0xFFFF];
					// lastSheet is compared unmasked and is looked up only when it differs from
					// firstSheet, so a one-sheet reference passes a null last name.
					if (extref.lastSheet != extref.firstSheet) {
						lastSheetName = externBook.getSheetNames()[extref.lastSheet & 0xFFFF];
					}
				}

				return new RawBytesToken(encodeExternName(externBook.getName(), firstSheetName, lastSheetName));
			}
		}

		@Override
		short getExternIndex() {
			return index;
		}
	}
}
