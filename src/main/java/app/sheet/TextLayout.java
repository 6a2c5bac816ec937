package app.sheet;

import java.util.ArrayList;

import geom2.Bounds;
import geom2.ColorFill;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.FloatPoint;
import geom2.SizeF;
import geom2.Rect;
import app.sheet.RegexMatch;
import app.sheet.RegexPattern;
import app.util.CharPadder;

/*
 * Segment kinds: 0 line break, 1 whitespace, 2 text.
 */
class TextLayout {

	private float scaleX;
	private float scaleY;

	private RenderContext canvas;
	private Rect bounds;;
	private Dimensions align;
	private ArrayList segments;
	private PlotStyle style;
	private float lineHeight;

	private boolean useFallback = false;
	private int mode = LayoutMode.DEFAULT;
	
	/**
	 * Lays out styled segments inside bounds. The segments list and the bounds object are kept by
	 * reference: layout replaces list entries with split pieces, and the baseline-shift step can
	 * move or shrink bounds.
	 */
	public TextLayout(Rect bounds, Dimensions align, ArrayList segments, PlotStyle style) {
		// A scale of 1 on both axes leaves measured sizes unchanged.
		this(bounds, align, segments, style, 1, 1);
	}

	/**
	 * As the four-argument form, with the layout mode the text is measured in (LayoutMode).
	 */
	public TextLayout(Rect bounds, Dimensions align, ArrayList segments, PlotStyle style, int mode) {
		this(bounds, align, segments, style, 1, 1);
		this.mode = mode;
	}

	public TextLayout(Rect bounds, Dimensions align, ArrayList segments, PlotStyle style, float scaleX, float scaleY) {
		this.bounds = bounds;
		this.align = align;
		this.segments = segments;
		this.style = style;
		this.scaleX = scaleX;
		this.scaleY = scaleY;

	}

	private float measureStyle(PlotStyle style) {
		return style.getSize();
	}

	/**
	 * Turns each raw segment into line breaks (kind 0), whitespace runs (kind 1) and words (kind
	 * 2), then measures every piece. Line breaks must be split out first so the whitespace pass
	 * never sees a newline.
	 */
	private void splitSegments(ArrayList segments) throws Exception {

		RegexPattern rs;

		// handle newlines
		rs = new RegexPattern("\\n");
		for (int i = 0; i < segments.size(); i++) {

			TextSegment csr = (TextSegment) segments.get(i);

			// Example: "a\nb" becomes text "a", a line break, then text "b"; "a\n" becomes "a" and
			// a line break.
			String[] newlines = rs.split(csr.getText());
			if (newlines.length > 1) {

				// create segments for each "newline/line feed", place a new lineseg between each new segment
				for (int j = 0; j < newlines.length; j++) {

					// Each piece is inserted before index i and i is moved past it, so the
					// original segment is always at i when the loop ends and can be removed there.
					if (!"".equals(newlines[j])) {

						segments.add(i, new TextSegment(newlines[j], csr.getFont(), csr.getLayout(), 2));
						i++;

					} else if ("".equals(newlines[j]) && j == newlines.length - 1) {

						// skip empty string if last newline entry
						continue;
					}

					// don't add a newline seg after the last newline entry
					if (j != newlines.length - 1) {
						// An empty piece in the middle still gets its line break, so "a\n\nb"
						// keeps the blank line as two breaks.
						segments.add(i, new TextSegment("", csr.getFont(), csr.getLayout(), 0));
						i++;
					}

				}

				// remove the uncut unit
				segments.remove(i);
				// Step back so the loop's i++ lands on the first segment after the new pieces,
				// which were already split.
				i--;
			}
		}

		// handle whitespace
		rs = new RegexPattern("(\\s){1,}");

		for (int i = 0; i < segments.size(); i++) {

			TextSegment csr = (TextSegment) segments.get(i);

			// Example: "ab  cd" becomes text "ab", whitespace "  ", text "cd". A segment with
			// empty text has no match and is left as is.
			RegexMatch whitespace = rs.match(csr.getText());

			if (whitespace.count() > 0) {

				int start = 0;
				for (int n = 0; n < whitespace.count(); n++) {

					if (whitespace.group(n).start() > start) {
						String text = csr.getText().substring(start, whitespace.group(n).start() - start + start);
						segments.add(i, new TextSegment(text, csr.getFont(), csr.getLayout(), 2));
						i++;

					}

					segments.add(i, new TextSegment(whitespace.group(n).text(), csr.getFont(), csr.getLayout(), 1));
					i++;

					start = whitespace.group(n).start() + whitespace.group(n).text().length();

					// Text after the last whitespace run is added only when something is left, so
					// "ab " yields no empty trailing word.
					if (n == whitespace.count() - 1 && start <= csr.getText().length() - 1) {
						String text = csr.getText().substring(start, csr.getText().length() - start + start);
						segments.add(i, new TextSegment(text, csr.getFont(), csr.getLayout(), 2));
						i++;
					}
				}

				// remove old uncut text
				segments.remove(i);
				i--;
			}
		}

		// split text segments into words
		splitWords(segments);

		new PaintState().setFlags(2048);

		// create bounds for each segment
		for (int i = 0; i < segments.size(); i++) {
			TextSegment txtSegment = (TextSegment) segments.get(i);
			SizeF r = null;

			if (txtSegment.kind != 0) {
				r = ArrayUtil.measure(canvas, useFallback, txtSegment.getText(), txtSegment.getFont());
			} else {
				// A line break has no text of its own, so it is given the height of "A" in its
				// style; that height is used when a break ends an empty line.
				r = ArrayUtil.measure(canvas, useFallback, "A", txtSegment.getFont());

			}

			// scale rect by scaleX and scaleY
			r.setWidth(r.getWidth() * scaleX);
			r.setHeight(r.getHeight() * scaleY);

			txtSegment.border = r;
		}

		// check and adjust segments that contain a baseline shift
		for (int i = 0; i < segments.size(); i++) {
			TextSegment txtSegment = (TextSegment) segments.get(i);
			if (ArrayUtil.hasBaselineShift(txtSegment.getFont())) {
				SizeF r = txtSegment.border;
				float height = r.getHeight();
				Span rg = new Span();
				// The cast applies to (shift + 2) before multiplying, so a shift of 0.5 gives 200,
				// not 250.
				rg.end = (int) (ArrayUtil.baselineShift(txtSegment.getFont()) + 2) * 100;
				rg.start = 1;
				float basehift = ArrayUtil.toFloat(ShapeTextRun.resolveLength(rg, height));
				r.setHeight(basehift);
				txtSegment.border = r;
				// Half the lost height is taken off the top when the first segment is shifted and
				// vertical align is 0 or 1, and off the bottom when the last one is and vertical
				// align is 2.
				if (i == 0 && (align.getVerticalAlign() == 0 || align.getVerticalAlign() == 1)) {
					this.bounds.setY(this.bounds.getY() - (height - basehift) / 2);
				}
				if (i == segments.size() - 1 && align.getVerticalAlign() == 2) {
					this.bounds.setHeight(this.bounds.getHeight() - (height - basehift) / 2);
				}

			}
		}
	}

	/*
	 * Shifts every line to the right by the width left empty on it (trailing whitespace not counted), or by half
	 * of it when centering.
	 */
	private void justifyLine(ArrayList segments, boolean center) {

		int start = 0;

		float lastY = Float.MAX_VALUE;
		float height = 0;

		for (int i = 0; i < segments.size(); i++) {
			TextSegment seg = (TextSegment) segments.get(i);

			if (seg.kind == 0) {

			} else {

				// Lines are detected by Y: a segment lower than the previous one starts a new
				// line. Line breaks neither start a line nor add width.
				if (seg.margins.getY() > lastY) {

					// Trailing whitespace is not counted as line width; the first segment of the
					// line (index start) is never checked.
					for (int x = i - 1; x > start; x--) {
						TextSegment seg2 = (TextSegment) segments.get(x);

						if (seg2.kind == 2) {
							break;
						}

						else if (seg2.kind == 1) {
							height = height - seg2.border.getWidth();
						}
					}

					Rect group = bounds;
					// Example: bounds width 100, words 60 wide plus a trailing space 10 wide give
					// width 60 and a shift of 40, or 20 when centering.
					float emptySpace = group.getWidth() - height;
					float centeroffset = emptySpace;

					if (center) {
						centeroffset = centeroffset / 2;
					}

					// Line breaks in the range are shifted too, since the loop does not filter by
					// kind.
					for (int j = start; j < i; j++) {
						TextSegment seg3 = (TextSegment) segments.get(j);
						seg3.margins.setX(seg3.margins.getX() + centeroffset);
					}

					start = i;
					height = 0;
				}

				height += seg.border.getWidth();
				lastY = seg.margins.getY();
			}
		}

		// The last line has no following segment to close it, so it is handled after the loop the
		// same way.
		for (int i = segments.size() - 1; i > start; i--) {
			TextSegment seg = (TextSegment) segments.get(i);
			if (seg.kind == 2) {
				break;
			}

			if (seg.kind == 1) {
				height = height - seg.border.getWidth();
			}
		}

		Rect group = bounds;

		float emptySpace = group.getWidth() - height;
		float centeroffset = emptySpace;

		if (center) {
			centeroffset = centeroffset / 2;
		}

		for (int j = start; j < segments.size(); j++) {
			TextSegment seg3 = (TextSegment) segments.get(j);
			seg3.margins.setX(seg3.margins.getX() + centeroffset);
		}

	}

	// is the TextLayout area non 0
	private boolean hasArea() {
		// Zero or negative width or height makes layout return before measuring or drawing
		// anything.
		return !(bounds.getWidth() <= 0 || bounds.getHeight() <= 0);

	}

	private boolean isCjkChar(String text) {

		// Only the first character is checked, and the range is exclusive, so U+4E00 and U+9FA5
		// themselves do not count.
		return !"".equals(text) && !CharPadder.trimEquals(text, "") && text.charAt(0) > '\u4E00' && text.charAt(0) < '\u9FA5';
	}

	// whether a segment lies within the bounds, allowing 5 units of slack
	private boolean isInBounds(TextSegment seg) {

		if (seg.margins.getX() < bounds.getX() - 5) {
			return false;

		}

		if (seg.margins.getY() < bounds.getY() - 5) {
			return false;

		}
		if (seg.margins.getMaxX() > bounds.getMaxX() + 5) {
			return false;
		}
		if (seg.margins.getMaxY() > bounds.getMaxY() + 5) {
			return false;
		}
		return true;
	}

	/**
	 * Returns {fitting prefix, rest}. One-character text gives a one-element array; null or empty
	 * text gives {"", ""}. If the whole text fits, both entries stay null.
	 */
	private String[] splitToFit(String text, float width, PlotStyle style) throws Exception {
		String[] whatFit = new String[2];

		// if string only has one character we can do nothing about splitting it
		if (!(text == null) && text.length() >= 1) {

			if (text.length() == 1) {

				whatFit = new String[1];
				whatFit[0] = text;

			} else {
				int start = 0;
				for (int i = 1; i <= text.length(); i++) {
					// start stays 0, so cand is the first i characters.
					String cand = text.substring(start, i + start);

					if (ArrayUtil.measure(canvas, useFallback, cand, style).getWidth() > width) {
						// Example: if "hel" fits but "hell" does not, "hello" gives {"hel", "lo"};
						// if even the first character is too wide, {"", text}.
						whatFit[0] = text.substring(start, i - 1 + start);
						whatFit[1] = text.substring(i - 1);
						break;
					}
				}

			}
		}

		else {
			whatFit = new String[2];
			whatFit[0] = "";
			whatFit[1] = "";
		}

		return whatFit;
	}

	private void splitWords(ArrayList segments) {

		for (int i = 0; i < segments.size(); i++) {
			TextSegment seg = (TextSegment) segments.get(i);

			if (seg.kind == 2) {
				ArrayList words = LayoutEngine.breakWords(seg.getText());

				// A single word is left in place; longer results replace the segment using the
				// same insert-then-remove pattern as splitSegments.
				if (words.size() > 1) {

					for (int j = 0; j < words.size(); j++) {
						segments.add(i, new TextSegment((String) words.get(j), seg.getFont(), seg.getLayout(), 2));
						i++;
					}

					segments.remove(i);
					i--;
				}
			}
		}

	}

	/**
	 * Sums line heights from the last segment backwards, then moves text down by the room left:
	 * all of it when v is false, half of it when v is true. Example: height 100, two 20-high lines
	 * give 60 or 30.
	 */
	private void alignVertical(ArrayList segments, boolean v) {

		float vert = -Float.MAX_VALUE;
		float tallest = -Float.MAX_VALUE;
		float offset = 0;

		for (int i = segments.size() - 1; i >= 0; i--) {
			TextSegment seg = (TextSegment) segments.get(i);
			if (seg.kind == 0) {

				// A break followed by another break or whitespace closes an empty line, which
				// counts as lineHeight; a break in last place adds nothing.
				if (i < segments.size() - 1) {
					TextSegment rightRightSegment = (TextSegment) segments.get(i + 1);
					if (rightRightSegment.kind != 2) {
						vert = lineHeight;
					}
					offset += vert;
				}

				// A leading break adds one extra lineHeight, but only for the bottom case.
				if (i == 0) {
					if (!v) {
						offset += lineHeight;
					}
				}

				vert = -Float.MAX_VALUE;
				tallest = -Float.MAX_VALUE;

			}

			else if (seg.kind == 2) {

				// Walking backwards, a smaller Y means an earlier wrapped line, so the tallest
				// height of the line just passed is added.
				if (seg.margins.getY() < tallest) {
					offset += vert;
					vert = -Float.MAX_VALUE;
				}

				tallest = seg.margins.getY();

				if (seg.border.getHeight() > vert) {
					vert = seg.border.getHeight();
				}
			}
		}

		// Adds the first line, which no earlier break closes.
		if (vert != -Float.MAX_VALUE) {
			offset += vert;
		}

		float flush;

		if (v) {

			TextSegment top = (TextSegment) segments.get(0);
			TextSegment bottom = (TextSegment) segments.get(segments.size() - 1);

			flush = (bounds.getHeight() - offset) / 2;

		} else {
			flush = bounds.getHeight() - offset;
		}

		for (int i = segments.size() - 1; i >= 0; i--) {
			TextSegment seg = (TextSegment) segments.get(i);
			// Only text segments are moved; whitespace and breaks keep their Y.
			if (seg.kind == 2) {
				seg.margins.setY(seg.margins.getY() + flush);

			}

		}
	}

	/**
	 * Places each segment at the cursor, wrapping at bounds.getMaxX(). The switch relies on one
	 * rule: continue keeps y for the current line, while leaving through break resets y, since the
	 * cursor has moved to a new line.
	 */
	private void placeSegments(ArrayList segments) throws Exception {

		FloatPoint cursor = bounds.getLocation();

		// tallest segment on the current line, -Float.MAX_VALUE while none is known
		float y = -Float.MAX_VALUE;

		for (int i = 0; i < segments.size(); i++) {

			TextSegment current = (TextSegment) segments.get(i);

			float screenLeft = bounds.getMaxX() - cursor.getX();

			switch (current.kind) {

			case 0:

				// A break spans the full width of bounds at the cursor's Y.
				current.margins = new Bounds(bounds.getX(), cursor.getY(), bounds.getWidth(), current.border.getHeight());

				// move the cursor to the next line
				cursor.setX(bounds.getLocation().getX());

				// figure out what our new Y should be
				float newY = cursor.getY();

				// On a line with no text yet the break advances by its own measured height.
				if (y == -Float.MAX_VALUE) {
					y = current.border.getHeight();
				}

				newY += y;

				cursor.setY(newY);

				break;

			case 1:

				// Whitespace must fit strictly; otherwise it is cut to the room left and forces a
				// wrap.
				if (current.border.getWidth() < screenLeft) {

					current.margins.setLocation(cursor);
					current.margins.setSize(current.border);

					// Move where we are on the x axis
					cursor.setX(cursor.getX() + current.border.getWidth());
					continue;
				}

				// shrink the space to what is left of the line, then wrap
				current.border.setWidth(screenLeft);
				current.margins.setLocation(cursor);
				current.margins.setSize(current.border);

				// move the cursor to the next line
				cursor.setX(bounds.getX());

				newY = cursor.getY();

				if (y == -Float.MAX_VALUE) {
					y = lineHeight;
				}

				newY += y;

				cursor.setY(newY);

				break;

			case 2:

				TextSegment next = null;
				TextSegment prev;
				if (i > 0) {
					prev = (TextSegment) segments.get(i - 1);
				} else {
					prev = null;
				}
				int end = i + 1;
				if (end < segments.size()) {
					next = (TextSegment) segments.get(end);
				}

				// After whitespace, a word is placed together with the words glued to it so a run
				// is never split at the line end when it can move whole.
				if (prev != null && prev.kind == 1) {

					if (current.border.getWidth() <= screenLeft) {

						// measure the run of words that follows without whitespace, stopping at CJK text
						float runWidth = current.border.getWidth();
						// The run ends at whitespace, a break, a word starting with CJK text, or
						// the first word that overflows.
						for (; end < segments.size() && next.kind == 2; end++) {
							next = (TextSegment) segments.get(end);
							if (next.kind != 2 || isCjkChar(next.getText())) {
								break;
							}
							runWidth += next.border.getWidth();
							if (runWidth > screenLeft) {
								break;
							}
						}

						if (runWidth < screenLeft) {
							for (; i < end; i++) {
								TextSegment part = (TextSegment) segments.get(i);
								part.margins.setLocation(cursor);
								part.margins.setSize(part.border);
								if (y < part.border.getHeight()) {
									y = part.border.getHeight();
								}
								cursor.setX(cursor.getX() + part.border.getWidth());
							}
							// i is at end here; stepping back lets the loop's i++ continue with
							// the first segment after the run.
							i--;
							continue;
						}

						if (runWidth == screenLeft) {
							for (; i < end; i++) {
								TextSegment part = (TextSegment) segments.get(i);
								part.margins.setLocation(cursor);
								part.margins.setSize(part.border);
								if (y < part.border.getHeight()) {
									y = part.border.getHeight();
								}
								cursor.setX(cursor.getX() + part.border.getWidth());
							}
							i--;
							continue;
						}

						// Only a run starting at the left edge is broken up; otherwise it moves to
						// the next line whole.
						if (cursor.getX() == bounds.getX()) {

							// the run does not fit even on an empty line, so break it where it overflows
							for (; i < end; i++) {
								TextSegment part = (TextSegment) segments.get(i);
								screenLeft -= part.border.getWidth();
								if (screenLeft < 0) {
									// A part that overflows after other parts is moved to the next
									// line and retried there.
									if (cursor.getX() != bounds.getX()) {

										// Move the cursor to the next line
										cursor.setX(bounds.getX());
										newY = cursor.getY();

										if (y == -Float.MAX_VALUE) {
											y = lineHeight;
										}

										newY += y;
										cursor.setY(newY);
										y = -Float.MAX_VALUE;
										break;
									}

									// At the left edge the full bounds width is available to the
									// split.
									String[] broke = splitToFit(part.getText(), bounds.getWidth(), part.getFont());

									TextSegment left = new TextSegment(broke[0], part.getFont(), part.getLayout(), 2);
									left.margins = new Bounds(cursor, new SizeF(screenLeft, part.border.getHeight()));
									left.border = left.margins.getSize();
									segments.add(i, left);

									part.setText(broke[1]);
									part.border = ArrayUtil.measure(canvas, useFallback, part.getText(), part.getFont());
									if (y < part.border.getHeight()) {
										y = part.border.getHeight();
									}

									// Move the cursor to the next line
									cursor.setX(bounds.getX());
									newY = cursor.getY();

									if (y == -Float.MAX_VALUE) {
										y = lineHeight;
									}

									newY += y;
									cursor.setY(newY);
									y = -Float.MAX_VALUE;
								}

								part.margins.setLocation(cursor);
								part.margins.setSize(part.border);
								if (y < part.border.getHeight()) {
									y = part.border.getHeight();
								}
								cursor.setX(cursor.getX() + part.border.getWidth());
							}
							i--;
							continue;
						}

						// Move the cursor to the next line and place the run again from there
						cursor.setX(bounds.getX());
						newY = cursor.getY();

						if (y == -Float.MAX_VALUE) {
							y = lineHeight;
						}

						newY += y;
						cursor.setY(newY);
						// The same word is tried again from the start of the new line.
						i--;

					} else {

						// Move the cursor to the next line
						cursor.setX(bounds.getX());
						newY = cursor.getY();

						if (y == -Float.MAX_VALUE) {
							y = lineHeight;
						}

						newY += y;
						cursor.setY(newY);

						// The wrapped word starts the new line, so its height becomes the line
						// height.
						y = current.border.getHeight();
						float roomLeft = bounds.getMaxX() - cursor.getX();

						if (current.border.getWidth() < roomLeft) {

							current.margins.setLocation(cursor);
							current.margins.setSize(current.border);

							if (prev.kind == 1 && segments.size() == 2 && current.kind != 1) {
								current.margins.setX(roomLeft - current.border.getWidth());
								current.margins.setY(bounds.getY());
							}

							// Move where we are on the x axis
							cursor.setX(cursor.getX() + current.border.getWidth());
							continue;
						}

						if (current.border.getWidth() == roomLeft) {

							current.margins.setLocation(cursor);
							current.margins.setSize(current.border);

							// move the cursor to the next line
							cursor.setX(bounds.getX());
							newY = cursor.getY();

							if (y == -Float.MAX_VALUE) {
								y = lineHeight;
							}

						} else {

							current.margins.setLocation(cursor);
							current.margins.setSize(current.border);

							// move the cursor to the next line
							cursor.setX(bounds.getX());
							newY = cursor.getY();

							if (y == -Float.MAX_VALUE) {
								y = lineHeight;
							}
						}

						newY += y;
						cursor.setY(newY);
					}

				} else {

					// Reached for the first segment, after a break, or for a word glued to the
					// previous one.
					if (current.border.getWidth() < screenLeft) {

						current.margins.setLocation(cursor);
						current.margins.setSize(current.border);

						// Set the new height to the max of the current or new segment
						if (y < current.border.getHeight()) {
							y = current.border.getHeight();
						}

						// Move where we are on the x axis
						cursor.setX(cursor.getX() + current.border.getWidth());
						continue;
					}

					if (current.border.getWidth() == screenLeft) {

						current.margins.setLocation(cursor);
						current.margins.setSize(current.border);

						// Set the new height to the max of the current or new segment
						if (y < current.border.getHeight()) {
							y = current.border.getHeight();
						}

						// Move where we are on the x axis
						cursor.setX(cursor.getX() + current.border.getWidth());

						// figure out what our new Y should be
						newY = cursor.getY();

						if (y == -Float.MAX_VALUE) {
							y = lineHeight;
						}

						newY += y;

						cursor.setY(newY);

					} else {

						// current is going to be our first line of our word broken
						// into two lines
						String[] broke = splitToFit(current.getText(), screenLeft, current.getFont());

						// The fitting prefix stays on this line; the remainder goes on the next.
						TextSegment left = new TextSegment(broke[0], current.getFont(), current.getLayout(), 2);

						left.margins = new Bounds(cursor, //
								new SizeF(screenLeft, current.border.getHeight()));

						if ((left.border = ArrayUtil.measure(canvas, useFallback, broke[0], current.getFont())).getWidth() > screenLeft) {

							// Move the cursor to the next line
							cursor.setX(bounds.getX());
							cursor.setY(cursor.getY() + (y == -Float.MAX_VALUE ? lineHeight : y));

						}

						left.margins.setLocation(cursor);
						segments.add(i, left);

						// end is i + 1, which after the insert is current itself.
						segments.remove(end);

						cursor.setX(cursor.getX() + left.border.getWidth());

						// A one-character word that does not fit stays whole in the left piece and
						// current is dropped.
						if (broke.length > 1) {
							current.setText(broke[1]);

							if (y < (current.border = ArrayUtil.measure(canvas, useFallback, current.getText(), current.getFont())).getHeight()) {
								y = current.border.getHeight();
							}

							if (current.border.getWidth() > screenLeft) {

								// Move the cursor to the next line
								cursor.setX(bounds.getX());
								newY = cursor.getY();

								if (y == -Float.MAX_VALUE) {
									y = lineHeight;
								}

								newY += y;

								cursor.setY(newY);
							}

							current.margins.setLocation(cursor);
							// The remainder goes back right after the left piece, so the next
							// iteration lays it out and splits it again if still too wide.
							segments.add(end, current);

						}
					}
				}

				break;

			default:
				continue;
			}

			// Reached only through break, i.e. after a wrap.
			y = -Float.MAX_VALUE;
		}
	}

	/**
	 * Per line, moves shorter text down so its baseline lines up with the tallest segment. highest
	 * holds the smallest height on the line, lowest the largest, and lowestSeg the segment that
	 * has it.
	 */
	private void adjustBaselines(ArrayList segments) {

		float highest = Float.MAX_VALUE;
		float lowest = -Float.MAX_VALUE;

		float lastY = Float.MAX_VALUE;

		int start = 0;

		TextSegment lowestSeg = null;

		for (int i = 0; i < segments.size(); i++) {
			TextSegment seg = (TextSegment) segments.get(i);

			if (seg.kind == 0) {

				continue;

			} else if (seg.kind == 1) {

				continue;

			} else if (seg.kind == 2) {

				// Y increasing means a new line started, so the previous line is aligned before
				// the counters are reset.
				if (seg.margins.getY() > lastY) {

					if (highest != lowest) {
						PlotStyle l = lowestSeg.getFont();
						float size = measureStyle(l);

						// Font metrics are in font units and scaled by size / unitsPerEm; size 12,
						// ascent 1800, 2048 units gives about 10.5.
						float la = size * l.getMetrics().getAscent(l.getFontStyle()) / l.getMetrics().getUnitsPerEm(l.getFontStyle());
						float ld = size * l.getMetrics().getDescent(l.getFontStyle()) / l.getMetrics().getUnitsPerEm(l.getFontStyle());
						float lh = (size * l.getMetrics().getLineSpacing(l.getFontStyle())) / l.getMetrics().getUnitsPerEm(l.getFontStyle());

						// lh is what line spacing adds beyond ascent plus descent.
						lh = (lh - la - ld);

						for (int j = start; j < i; j++) {
							TextSegment seg2 = (TextSegment) segments.get(j);
							if (seg2.kind == 2) {

								// only shift segments lower than the tallest one on the line
								if (seg2.margins.getHeight() + 1 < lowest) {

									PlotStyle c = seg2.getFont();

									size = measureStyle(c);
									seg2.getFont().getMetrics().getDescent(c.getFontStyle());
									seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

									// ascent
									float a = size * seg2.getFont().getMetrics().getAscent(c.getFontStyle()) / seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

									seg2.getFont().getMetrics().getLineSpacing(c.getFontStyle());
									seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

									// Example: tallest ascent 20, descent 6, spacing 30 give lh 4;
									// a segment with ascent 10 moves down by (20 - 10 - 4) *
									// scaleY = 6 * scaleY.
									seg2.margins.setY(seg2.margins.getY() + (la - a - lh) * scaleY);

								}
							}
						}
					}

					start = i;
					highest = Float.MAX_VALUE;
					lowest = -Float.MAX_VALUE;
				}

				lastY = seg.margins.getY();

				if (seg.border.getHeight() < highest) {
					highest = seg.border.getHeight();
				}
				if (seg.border.getHeight() > lowest) {
					lowest = seg.border.getHeight();
					lowestSeg = seg;

				}
			}
		}

		// if all text on the last line has the same height there is nothing to align
		if (highest == lowest || highest == Float.MAX_VALUE || lowest == -Float.MAX_VALUE || lowestSeg == null) {
			return;
		}

		PlotStyle l = lowestSeg.getFont();
		float size = measureStyle(l);

		float la = size * l.getMetrics().getAscent(l.getFontStyle()) / l.getMetrics().getUnitsPerEm(l.getFontStyle());
		float ld = size * l.getMetrics().getDescent(l.getFontStyle()) / l.getMetrics().getUnitsPerEm(l.getFontStyle());
		float lh = (size * l.getMetrics().getLineSpacing(l.getFontStyle())) / l.getMetrics().getUnitsPerEm(l.getFontStyle());

		lh = (lh - la - ld);

		for (int i = start; i < segments.size(); i++) {
			TextSegment seg2 = (TextSegment) segments.get(i);
			if (seg2.kind == 2) {

				// only shift segments lower than the tallest one on the line
				if (seg2.margins.getHeight() + 1 < lowest) {

					PlotStyle c = seg2.getFont();

					size = measureStyle(c);
					seg2.getFont().getMetrics().getDescent(c.getFontStyle());
					seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

					// ascent
					float a = size * seg2.getFont().getMetrics().getAscent(c.getFontStyle()) / seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

					seg2.getFont().getMetrics().getLineSpacing(c.getFontStyle());
					seg2.getFont().getMetrics().getUnitsPerEm(c.getFontStyle());

					seg2.margins.setY(seg2.margins.getY() + (la - a - lh) * scaleY);

				}

			}
		}

	}

	/**
	 * Order matters: segments must be split and measured before placement, placed before
	 * horizontal shifts, and vertical alignment must come before baseline fixes.
	 */
	public Rect layout(RenderContext target, float rotation, boolean useFallback) throws Exception {
		run(target, rotation, useFallback, false);
		return getTextBounds();
	}

	public Rect layout(RenderContext target, boolean useFallback) throws Exception {
		return layout(target, 0, useFallback);
	}

	/** Lays the segments out and draws them. */
	public void draw(RenderContext target, float rotation, boolean useFallback) throws Exception {
		run(target, rotation, useFallback, true);
	}

	public void draw(RenderContext target, boolean useFallback) throws Exception {
		draw(target, 0, useFallback);
	}

	int getMode() {
		return mode;
	}

	/**
	 * Whether the text has to shrink to fit: its format asks for shrinking (TextElementFormat)
	 * and the laid-out text is wider or taller than the bounds.
	 */
	public boolean needsShrink(RenderContext target, boolean useFallback) throws Exception {
		if (!(align instanceof TextElementFormat) || !((TextElementFormat) align).isShrink()) {
			return false;
		}
		Rect used = layout(target, 0, useFallback);
		return used.getWidth() > bounds.getWidth() || used.getHeight() > bounds.getHeight();
	}

	/**
	 * The box around the laid-out text segments (kind 2); an empty box at the layout's origin when
	 * there are none.
	 */
	private Rect getTextBounds() {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		if (segments != null) {
			for (TextSegment seg : (ArrayList<TextSegment>) segments) {
				if (seg.kind != 2)
					continue;
				minX = Math.min(minX, seg.margins.getX());
				minY = Math.min(minY, seg.margins.getY());
				maxX = Math.max(maxX, seg.margins.getX() + seg.margins.getWidth());
				maxY = Math.max(maxY, seg.margins.getY() + seg.margins.getHeight());
			}
		}
		if (minX > maxX)
			return new Rect(bounds.getX(), bounds.getY(), 0, 0);
		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}

	private void run(RenderContext target, float rotation, boolean useFallback, boolean paint) throws Exception {

		if (!hasArea()) {
			return;
		}

		// canvas is assigned before the empty check because every measurement goes through it.
		this.canvas = target;
		this.useFallback = useFallback;
		// Base line height is the height of "A" in the base style, scaled like the segments.
		lineHeight = target.measureString("A", style).getHeight() * scaleY;

		if (segments == null || segments.size() <= 0) {
			return;
		}

		splitSegments(segments);

		// Vertical align 0 leaves text where placement put it, 2 moves it down by all free height,
		// any other value by half. Horizontal 1 centers, 0 leaves lines at the left, any other
		// value shifts them right.
		if (align.getVerticalAlign() == 0) {

			if (align.getHorizontalAlign() == 0) {

				placeSegments(segments);

			} else if (align.getHorizontalAlign() == 1) {

				placeSegments(segments);
				justifyLine(segments, true);

			} else {

				placeSegments(segments);
				justifyLine(segments, false);
			}

		} else if (align.getVerticalAlign() == 2) {
			if (align.getHorizontalAlign() == 0) {

				placeSegments(segments);

			} else if (align.getHorizontalAlign() == 1) {

				placeSegments(segments);
				justifyLine(segments, true);

			} else {

				placeSegments(segments);
				justifyLine(segments, false);
			}
			alignVertical(segments, false);

		} else {
			if (align.getHorizontalAlign() == 0) {

				placeSegments(segments);

			} else if (align.getHorizontalAlign() == 1) {

				placeSegments(segments);
				justifyLine(segments, true);

			} else {

				placeSegments(segments);
				justifyLine(segments, false);
			}

			alignVertical(segments, true);
		}

		adjustBaselines(segments);

		if (!paint) {
			return;
		}

		new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

		FloatPoint center = new FloatPoint(bounds.getMinX() + (bounds.getWidth() / 2f), bounds.getMinY() + (bounds.getHeight() / 2f));

		if (rotation != 0) {

			target.getCanvasInfo();

			// With rotation, drawing happens in a space centered on the bounds, so each point is
			// made relative to center below.
			this.canvas.translate(center.getX(), center.getY());
			this.canvas.rotate(rotation);
		}

		for (TextSegment seg : (ArrayList<TextSegment>) segments) {

			if (seg.kind == 2) {

				PlotStyle s = seg.getFont();
				seg.getLayout();
				seg.getText();

				// ascent

				float a = measureStyle(s);

				a = s.getMetrics().getAscent(s.getFontStyle()) * a / s.getMetrics().getUnitsPerEm(s.getFontStyle());

				// descent

				a = measureStyle(s);

				a = s.getMetrics().getDescent(s.getFontStyle()) * a / s.getMetrics().getUnitsPerEm(s.getFontStyle());

				// height
				a = measureStyle(s);

				a = s.getMetrics().getLineSpacing(s.getFontStyle()) * a / s.getMetrics().getUnitsPerEm(s.getFontStyle());

				PaintState state = new PaintState(PaintState.getDefault());
				applyTextFlags(state);

				FloatPoint pt = new FloatPoint(seg.margins.getLocation().getX(), seg.margins.getLocation().getY());

				// Segments more than 5 units outside bounds are not drawn.
				if (isInBounds(seg)) {

					if (rotation != 0) {

						pt.setX(pt.getX() - center.getX());

						pt.setY(pt.getY() - center.getY());

					}

					canvas.drawLabelWithBox(seg.getText(), seg.getFont(), new ColorFill(renderMode != 0 ? ShapeTextRenderer2.adjustColor(seg.getLayout(), false) : seg.getLayout()), new Point(pt.getX(), pt.getY()), state);
				}
			}
		}

		if (rotation != 0) {

			target.setClip(null);
			this.canvas.rotate(-rotation);
			this.canvas.translate(-center.getX(), -center.getY());
		}
	}

	/**
	 * Splits text into runs of characters drawn with the Symbol font (U+F020 to U+F0FF) and runs
	 * of other characters, in order: "a\uF041b" gives "a", "\uF041", "b". Empty text gives one
	 * empty piece.
	 */
	static ArrayList splitSymbols(String text) {
		ArrayList pieces = new ArrayList();
		int start = 0;
		for (int i = 1; i <= text.length(); i++) {
			if (i == text.length() || isSymbol(text.charAt(i)) != isSymbol(text.charAt(i - 1))) {
				pieces.add(text.substring(start, i));
				start = i;
			}
		}
		if (pieces.isEmpty())
			pieces.add(text);
		return pieces;
	}

	private static boolean isSymbol(char c) {
		return c >= '\uF020' && c <= '\uF0FF';
	}

	// The shape's text direction and horizontal text alignment, whether its text keeps a fixed
	// width, and the render mode the text is drawn in (ShapeTextRenderer2).
	private int textDirection;
	private int textAlign;
	private boolean fixedWidth = true;
	private int renderMode;

	void setPadding(int textDirection) {
		this.textDirection = textDirection;
	}

	void setSpacing(int textAlign) {
		this.textAlign = textAlign;
	}

	void setAlignment(boolean fixedWidth) {
		this.fixedWidth = fixedWidth;
	}

	/**
	 * As draw(target, rotation, useFallback); a render mode other than 0 draws the text in black,
	 * keeping each colour's alpha.
	 */
	public void draw(RenderContext target, float rotation, boolean useFallback, int renderMode) throws Exception {
		this.renderMode = renderMode;
		draw(target, rotation, useFallback);
	}

	/**
	 * The same flags ShapeTextRenderer2.drawRotatedText sets: direction 2 with alignment 2 clears
	 * 0x2000 and 4, and text without a fixed width gets 0x1000.
	 */
	private void applyTextFlags(PaintState paint) {
		if (textAlign == 2 && textDirection == 2) {
			paint.setFlags(paint.getFlags() & ~0x2000 & ~4);
		}
		if (!fixedWidth) {
			paint.setFlags(paint.getFlags() | 0x1000);
		}
	}
}
