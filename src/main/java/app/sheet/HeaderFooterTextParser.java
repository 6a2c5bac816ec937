package app.sheet;

import documents.FileUtils;
import java.util.HashMap;

/**
 * Reads one header or footer section (its &L/&C/&R code already split off by PageSetup) and
 * hands its text to a HeaderFooterSection in runs of one font. The codes are those of the file
 * format: && an ampersand, &P the page number (&P+n, &P-n add or take n), &N the page count,
 * &D the date, &T the time, &A the sheet name, &F the file name, &Z the file's folder,
 * &"name,style" the font (name "-" keeps the font, style Regular, Bold, Italic or Bold Italic),
 * &nn the font size in points, &Krrggbb the colour (&KttSnnn, a theme colour, keeps the colour),
 * and &B, &I, &U, &E (double underline), &S, &X (superscript), &Y (subscript) switch a style on
 * and off. A picture (&G) or a font code without its closing quote cannot be laid out: parse
 * gives -1. Fonts are kept in the cache shared by the writer's parsers, one per kind.
 */
class HeaderFooterTextParser extends HeaderFooterParser {
	private HeaderFooterSection writer;
	private Sheet sheet;
	private HashMap cache;
	private int pageNumber;
	private int totalPages;
	private ColorInfo font;
	private StringBuilder text = new StringBuilder();

	HeaderFooterTextParser(HeaderFooterSection writer, Sheet sheet, HashMap cache, int pageNumber, int totalPages, double pageWidth, double pageHeight) {
		this.writer = writer;
		this.sheet = sheet;
		this.cache = cache;
		this.pageNumber = pageNumber;
		this.totalPages = totalPages;
	}

	@Override
	public int parse(String[] parts) throws Exception {
		for (String part : parts) {
			if (part != null && this.parsePart(part) == -1)
				return -1;
		}
		return 0;
	}

	private int parsePart(String s) {
		this.font = this.sheet.getBook().getSheetParams();
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i++);
			if (c != '&' || i >= n) {
				this.text.append(c);
				continue;
			}
			char code = s.charAt(i++);
			switch (code) {
				case '&':
					this.text.append('&');
					break;
				case 'P':
				case 'p': {
					int page = this.pageNumber;
					int end = i;
					if (end + 1 < n && (s.charAt(end) == '+' || s.charAt(end) == '-') && Character.isDigit(s.charAt(end + 1))) {
						end++;
						while (end < n && Character.isDigit(s.charAt(end)))
							end++;
						int by = Integer.parseInt(s.substring(i + 1, end));
						page += s.charAt(i) == '+' ? by : -by;
						i = end;
					}
					this.text.append(page);
					break;
				}
				case 'N':
				case 'n':
					this.text.append(this.totalPages);
					break;
				case 'D':
				case 'd':
					this.text.append(this.writer.context.formatDate());
					break;
				case 'T':
				case 't':
					this.text.append(this.writer.context.formatTime());
					break;
				case 'A':
				case 'a':
					this.text.append(this.sheet.getName());
					break;
				case 'F':
				case 'f':
					this.text.append(FileUtils.getFileName(this.writer.workbook.getFilePath()));
					break;
				case 'Z':
				case 'z': {
					String folder = this.writer.workbook.getFileStem();
					this.text.append(folder == null ? "" : folder);
					break;
				}
				case 'G':
				case 'g':
					return -1;
				case '"': {
					int end = s.indexOf('"', i);
					if (end < 0)
						return -1;
					String[] spec = s.substring(i, end).split(",", 2);
					i = end + 1;
					String style = spec.length > 1 ? spec[1].trim().toLowerCase() : "regular";
					this.setFont(spec[0].trim().equals("-") ? this.font.getFontName() : spec[0].trim(), this.font.getFontSize(),
							style.contains("bold"), style.contains("italic"), this.font.getUnderline(), this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					break;
				}
				case 'K':
				case 'k': {
					int end = Math.min(i + 6, n);
					String value = s.substring(i, end);
					i = end;
					if (value.length() == 6 && value.matches("[0-9A-Fa-f]{6}"))
						this.setFont(this.font.getFontName(), this.font.getFontSize(), this.font.isBold(), this.font.isItalic(), this.font.getUnderline(),
								this.font.isStrikeout(), this.font.getVerticalAlign(), ArgbColor.fromArgb(0xFF000000 | Integer.parseInt(value, 16)));
					break;
				}
				case 'B':
				case 'b':
					this.setFont(this.font.getFontName(), this.font.getFontSize(), !this.font.isBold(), this.font.isItalic(), this.font.getUnderline(), this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					break;
				case 'I':
				case 'i':
					this.setFont(this.font.getFontName(), this.font.getFontSize(), this.font.isBold(), !this.font.isItalic(), this.font.getUnderline(), this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					break;
				case 'U':
				case 'u':
				case 'E':
				case 'e': {
					int kind = code == 'U' || code == 'u' ? 1 : 2;
					this.setFont(this.font.getFontName(), this.font.getFontSize(), this.font.isBold(), this.font.isItalic(), this.font.getUnderline() == kind ? 0 : kind, this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					break;
				}
				case 'S':
				case 's':
					this.setFont(this.font.getFontName(), this.font.getFontSize(), this.font.isBold(), this.font.isItalic(), this.font.getUnderline(), !this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					break;
				case 'X':
				case 'x':
				case 'Y':
				case 'y': {
					int kind = code == 'X' || code == 'x' ? 1 : 2;
					this.setFont(this.font.getFontName(), this.font.getFontSize(), this.font.isBold(), this.font.isItalic(), this.font.getUnderline(), this.font.isStrikeout(), this.font.getVerticalAlign() == kind ? 0 : kind, this.color());
					break;
				}
				default:
					if (Character.isDigit(code)) {
						int end = i;
						while (end < n && Character.isDigit(s.charAt(end)))
							end++;
						double size = Integer.parseInt(s.substring(i - 1, end));
						i = end;
						this.setFont(this.font.getFontName(), size, this.font.isBold(), this.font.isItalic(), this.font.getUnderline(), this.font.isStrikeout(), this.font.getVerticalAlign(), this.color());
					}
					// &L, &C and &R were split off before; other letters print nothing.
					break;
			}
		}
		this.flush();
		return 0;
	}

	/** Ends the current run and takes the font for the text after it. */
	private void setFont(String name, double size, boolean bold, boolean italic, int underline, boolean strike, int vertical, ArgbColor color) {
		this.flush();
		String key = name + "|" + size + "|" + bold + "|" + italic + "|" + underline + "|" + strike + "|" + vertical + "|" + (color == null ? "" : Integer.toHexString(color.getArgb()));
		ColorInfo cached = (ColorInfo) this.cache.get(key);
		if (cached == null) {
			cached = new ColorInfo(this.sheet.getBook(), null, false);
			cached.copyFrom(this.font);
			cached.setFontName(name);
			cached.setFontSize(size);
			cached.setBold(bold);
			cached.setItalic(italic);
			cached.setUnderline(underline);
			cached.setStrikeout(strike);
			cached.setSuperscript(vertical == 1);
			cached.setSubscript(vertical == 2);
			if (color != null)
				cached.setFontColor(color);
			this.cache.put(key, cached);
		}
		this.font = cached;
	}

	/** The current font's own colour; null for none (automatic). */
	private ArgbColor color() {
		return this.font.color == null ? null : this.font.getFontColor();
	}

	private void flush() {
		this.writer.addText(this.text.toString(), this.font);
		this.text.setLength(0);
	}
}
