/*
 * Converts spreadsheet drawing shapes into ShapeModel render models, then draws or measures them.
 * The entry points write, toBrush and toFillResult hand charts (kind 5, a SharedFormula) straight
 * to the chart. Every other shape goes through layoutElement. That method fills in margins,
 * position and size, then runs a kind-specific step for text, controls, groups or geometry, then
 * fill, stroke and visibility, and optionally control data. Group shapes recurse into
 * layoutElement once per child. Most of the remaining static methods translate source enum codes
 * into model codes.
 */
package app.sheet;

import java.util.ArrayList;

import app.sheet.DoubleParser;
import app.sheet.IntText;
import app.sheet.MathUtil;
import app.sheet.StringCodec;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import geom2.PlotStyle;
import geom2.ImageWriter;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import docx.render.FillResult;
import app.sheet.BlobBuffer;

/**
 * The class has only static methods and no fields. The state that matters between calls lives on
 * the Shape and ShapeModel arguments, such as the dirty and invalidated flags that layoutElement
 * clears.
 */
class DocumentLayoutConverter
{
	/**
	 * Buduje strukture sciezek geometrii ksztaltu.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void collectGeometry(Shape shape, ShapeModel ret)
	{
		// Geometry is traced only for shapes whose control data is a FormulaShape; every other
		// shape leaves the model's item holder untouched.
		if (shape.usesFormShape() == false) {
			return;
		}

		// Guides are ensured and every formula is evaluated before any point is read, because
		// collectPoints evaluates non-integer coordinates through this same FormulaShape instance.
		final EntryList2 vml = ((FormulaShape) shape.getControlData()).ensureGuides();
		ItemHolder spadjo = new ItemHolder();
		FormulaShape mii = (FormulaShape) shape.getControlData();
		((FormulaShape) shape.getControlData()).evaluateAll();

		ArrayList fl = new ArrayList();

		// With no path entries the method returns before the model gets a holder, so the model
		// keeps whatever holder it had.
		if (vml.getCount() == 0) {
			return;
		}
		// Each visible path becomes one PlaybackState holding one Section per segment. Hidden
		// paths are skipped, so the list can be empty even when the guide list is not.
		for (DrawingState content : (Iterable<DrawingState>) vml){
			if (content.visible) {

				ArrayList fr = new ArrayList();

				if (fr.size() > 0) {
					fr.clear();
				}

				PlaybackState mds = new PlaybackState();

				for (OutlineNode segment : (Iterable<OutlineNode>) content.getEntries()){
					Section instr = new Section();

					// The segment command is translated by mapSpacing before collectPoints sees
					// it. The special case there therefore tests the translated value 5, which
					// comes from source command 6.
					instr.setLevel(mapSpacing(segment.getLevel()));

					instr.setItems(collectPoints(shape, segment.getChildren(), mii, instr.getLevel()));
					BlobBuffer.add(fr, instr);
				}
				mds.setPoints(fr);
				mds.setWidth(content.endOffset);
				mds.setHeight(content.startOffset);

				BlobBuffer.add(fl, mds);
			}
		}
		spadjo.setItems(fl);
		ret.setItemHolder(spadjo);
	}

	/**
	 * Sumuje przesuniecia ksztaltu wzgledem kolejnych rodzicow.
	 * 
	 * @param current Element reprezentujacy ksztalt {@link Shape}.
	 * @return Przesuniecie poziome i pionowe.
	 */
	private static float[] measureOffsets(Shape current)
	{
		// Returns {horizontal, vertical} offsets summed up the parent chain, each expressed in the
		// parent's size units.
		float skw = 0;
		float spw = 0;
		Shape base;

		// Walks up the parent chain while the current shape is grouped or sits in a chart, adding
		// each level's relative offset times the parent's size. The walk ends at the first shape
		// that is neither, or right after a chart shape (SharedFormula) parent.
		for (Shape child = current; child.isChild() || child.isInChart(); child = base) {

			if (child.isInChart() && child.isChartRoot() && child.getParent() instanceof ElementList) {
				base = ((Chart) ((ElementList) child.getParent()).getOwner()).getChartShape();
			} else {
				base = (Shape) child.getParent();
			}

			// When the parent is turned a quarter, its sides swap, so the horizontal relative
			// offset scales by the parent's height and the vertical one by its width. Example:
			// offset 0.25 in an unturned parent 200 wide gives 50.
			if (base.isRotatedQuarter()) {
				skw += (float) child.getRelativeOffset(true) * base.getHeight();
				spw += (float) child.getRelativeOffset(false) * base.getWidth();
			} else {
				skw += (float) child.getRelativeOffset(true) * base.getWidth();
				spw += (float) child.getRelativeOffset(false) * base.getHeight();
			}

			if (base instanceof SharedFormula) {
				break;
			}
		}

		// For a type-32 child whose summed vertical offset came out negative, half the gap between
		// its relative height in the parent and its own height is added. Example: relative size
		// 0.5 of a 300-high parent with own height 100 adds (150 − 100) / 2 = 25.
		if (spw < 0 && current.isChild()) {
			if (current.getShapeTypeCode() == 32) {
				base = (Shape) current.getParent();
				spw += ((float) (current.getRelativeSize(false) * base.getHeight()) - current.getHeight()) / 2.0F;
			}
		}

		return new float[] { skw, spw };
	}

	/**
	 * Mapuje styl kreskowania linii.
	 */
	static int mapBorderStyle(int brdStyle)
	{
		// Codes 0, 1, 5 and 7 pass through, while 2, 3 and 4 are reordered to 4, 2 and 3. Code 6
		// and any unlisted value become 6.
		switch (brdStyle) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 4;
			case 3:
				return 2;
			case 4:
				return 3;
			case 5:
				return 5;
			case 7:
				return 7;
		}
		return 6;
	}

	/**
	 * Dodaje wartosci "val" powiazanych danych ksztaltu.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void readValueAttributes(Shape shape, ShapeModel ret)
	{
		DataRecord4 map = shape.getControlData();
		if (map == null) {
			return;
		}

		// Each child's text is lowercased and checked for a "val" prefix. substring(4) then drops
		// those three letters plus one separator character, so "val 21600" yields "21600".
		Iterable mus = map.getChildren();
		LiteralValue fos;
		String teq = "";
		String ass = "";

		if (mus != null) {
			for (Object coord : mus){

				fos = (LiteralValue) coord;
				teq = fos.getText().toLowerCase();
				if (teq.startsWith("val")) {
					ass = teq.substring(4).trim();
					// Values that NameValidator.isNumeric rejects are dropped without reaching
					// DoubleParser.
					if (NameValidator.isNumeric(ass)) {
						// The adjust-value list is created only when the first numeric value is
						// found, so a shape without any leaves it null.
						if (ret.getAdjustValues() == null) {
							ret.setAdjustValues(new ShapeAdjustValueList());
						}

						BlobBuffer.add(ret.getAdjustValues().items, DoubleParser.parse(ass));
					}
				}
			}
		}
	}

	/**
	 * Sprawdza czy element ma rysowalne wymiary.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @return True gdy element mozna narysowac.
	 */
	private static boolean hasPositiveExtent(Shape shape)
	{
		// Kinds 12 and 11 count as drawable whatever their width and height.
		if ((shape.getKind() == 12) || (shape.getKind() == 11)) {
			return true;
		}

		int dst = shape.getWidth();
		int dsk = shape.getHeight();

		// Shape type 12 always passes. Types 0, 20, 32 and 34 allow one zero side but not both,
		// and no negative side; width 0 with height 10 passes. Every other type needs both sides
		// above zero, so the same 0 by 10 fails.
		switch (shape.getShapeTypeCode()) {
			case 12:
				return true;
			case 0:
			case 20:
			case 32:
			case 34:
				if (dst == 0 && dsk == 0) {
					return false;
				}
				if (dst < 0 || dsk < 0) {
					return false;
				}
				break;
			default:
				if (dst <= 0 || dsk <= 0) {
					return false;
				}
				break;
		}

		return true;
	}

	/**
	 * Mapuje typ wzoru wypelnienia.
	 */
	static int mapEncodingId(int enc)
	{
		// Codes 0 and 1 both land on 4, 13 maps down to 9, and 28 and 29 swap to 33 and 32. Code
		// 45, values above 49 and negatives fall back to 4. The remaining listed codes map to
		// increasing targets.
		switch (enc) {
			case 0:
				return 4;
			case 1:
				return 4;
			case 2:
				return 6;
			case 3:
				return 7;
			case 4:
				return 8;
			case 5:
				return 10;
			case 6:
				return 11;
			case 7:
				return 12;
			case 8:
				return 13;
			case 9:
				return 14;
			case 10:
				return 15;
			case 11:
				return 16;
			case 12:
				return 17;
			case 13:
				return 9;
			case 14:
				return 18;
			case 15:
				return 19;
			case 16:
				return 20;
			case 17:
				return 21;
			case 18:
				return 22;
			case 19:
				return 23;
			case 20:
				return 24;
			case 21:
				return 25;
			case 22:
				return 26;
			case 23:
				return 27;
			case 24:
				return 28;
			case 25:
				return 29;
			case 26:
				return 30;
			case 27:
				return 31;
			case 28:
				return 33;
			case 29:
				return 32;
			case 30:
				return 34;
			case 31:
				return 35;
			case 32:
				return 36;
			case 33:
				return 37;
			case 34:
				return 38;
			case 35:
				return 39;
			case 36:
				return 40;
			case 37:
				return 41;
			case 38:
				return 42;
			case 39:
				return 43;
			case 40:
				return 44;
			case 41:
				return 45;
			case 42:
				return 46;
			case 43:
				return 47;
			case 44:
				return 48;
			case 46:
				return 49;
			case 47:
				return 50;
			case 48:
				return 51;
			case 49:
				return 52;
		}
		return 4;
	}

	/**
	 * Przenosi wypelnienie ksztaltu do warstwy pomocniczej.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void applyFillStyle(Shape shape, ShapeModel ret)
			throws Exception
	{
		// Translates the shape's fill record into the model's cell format. It can lock it, give it
		// a solid style, or configure the rule as gradient (0), picture (1) or pattern (2). An
		// inherited fill recurses to the source shape.
		FormatRule pfe = null;

		// The render mode is copied before the fill is examined, so it is set even when the fill
		// ends up locked.
		ret.getCellFormat().renderMode = shape.getSheet().getViewSettings().getRenderMode();

		BaseRecord fp = shape.getAxisOfType(2, false);
		// The rule is read and stored back, so the setFillType and related calls on pfe below
		// change the rule the format already holds.
		pfe = ret.getCellFormat().getRule();
		ret.getCellFormat().setRule(pfe);

		// Cases that break (0 and 2) reach the final setRule(null), leaving solid and
		// label-derived colours without a rule. Gradient, picture and pattern fills return early
		// and keep the configured rule.
		switch (fp.getFillType()) {
			case 0:

				ret.getCellFormat().setLocked(false);
				// With no data labels the fill is locked. With a header style whose name
				// ShortMapper maps to non-zero, the header colour is used fully opaque
				// (transparency 0). That colour is resolved against the owning chart when the
				// shape sits in one.
				if (shape.getDataLabels() == null) {
					ret.getCellFormat().setLocked(true);
				} else if (shape.getDataLabels().headerStyle != null
						&& ShortMapper.lookup(shape.getDataLabels().headerStyle.name) != 0) {
					Chart chart = null;
					if (shape.isInChart()) {
						chart = (Chart) ((ElementList) shape.getParent()).getOwner();
					}

					ret.getCellFormat().setStyle(applyOpacity(0, shape.getDataLabels().headerStyle.color.resolveFor(shape.getWorkbookSettings().getOwner(), chart)));
				}
				break;
			case 2:

				ret.getCellFormat().setLocked(false);
				ret.getCellFormat().setStyle(
						applyOpacity(fp.getSolidFill().getTransparency(),
								fp.getSolidFill().getColor()));
				break;
			case 3:

				// gradient fill
				ret.getCellFormat().setLocked(false);

				pfe.setFillType(0);
				applyGradientStops(shape, fp, pfe.getGradient());
				return;

			case 4:

				// A picture fill is used only when image bytes exist and ImageWriter.open accepts
				// them. If anything in the try throws, the catch locks the format, although the
				// rule may already carry fill type 1 and the tile or stretch settings.
				if (fp.getPicture().getImageData() != null) {
					try {

						ret.getCellFormat().setLocked(false);

						pfe.setFillType(1);
						applyPictureProps(fp, pfe.getPicture());

						PictureInfo voi = fp.getPicture();

						byte[] imageArray = voi.getImageData();
						if (imageArray == null) {
							return;
						}

						// The stream is opened to check that the bytes can be read as an image;
						// the result is not kept, and the raw array is what the rule stores.
						ImageWriter.open(new ByteBufferStream(
								imageArray));
						pfe.getPicture().setImageData(imageArray);
						return;

					} catch (Exception e) {
						ret.getCellFormat().setLocked(true);
					}
				} else {
					ret.getCellFormat().setLocked(true);
				}
				return;

			case 5:

				ret.getCellFormat().setLocked(false);

				pfe.setFillType(2);

				ValueState tl = fp.getValueState();
				ArgbColor lnd = tl.getSecondaryValue();
				ArgbColor lfrac = tl.getPrimaryValue();

				// A pattern colour with zero alpha is made fully opaque, so a colour stored
				// without alpha still shows.
				lnd = forceOpaque(lnd);
				lfrac = forceOpaque(lfrac);

				int cclRef = mapEncodingId(tl.getMode());

				pfe.setPattern(lnd, lfrac, cclRef);
				return;

			case 6:
				// An inherited fill re-runs this method on the source shape with the same model,
				// so the source decides the fill. With no source, the format is left as it was.
				if (shape.getFillSource() != null) {
					applyFillStyle(shape.getFillSource(), ret);
				}
				return;

			default:
				ret.getCellFormat().setLocked(true);
				return;
		}
		ret.getCellFormat().setRule(null);
	}

	/**
	 * Mapuje wyrownanie tekstu.
	 */
	static int mapTextAlign(int align)
	{
		// Codes 0 to 9 pass through unchanged and anything else becomes 1. processTextRun uses
		// this for both horizontal and vertical alignment and for every run's alignment.
		switch (align) {
			case 1:
			default:
				return 1;
			case 0:
				return 0;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
		}
	}

	/**
	 * Ustawia typ dekoracji elementu na podstawie jego flag.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void setDecorationType(Shape shape, ShapeModel ret)
	{
		// Whatever the shape type, the result depends only on the two flags. Neither printable nor
		// visible gives 1, both give 3, printable only gives 2 and visible only gives 4.
		switch (shape.getShapeTypeCode()) {
			case 20:
			case 32:
				if (!shape.isPrintable()
						&& !shape.isVisible()) {
					ret.decorationType = 1;
				} else if (shape.isPrintable()
						&& shape.isVisible()) {
					ret.decorationType = 3;
				} else if (shape.isPrintable()
						&& !shape.isVisible()) {
					ret.decorationType = 2;
				} else {
					ret.decorationType = 4;
				}
				break;
			default:

				if (!shape.isPrintable()
						&& !shape.isVisible()) {
					ret.decorationType = 1;
				} else if (shape.isPrintable()
						&& shape.isVisible()) {
					ret.decorationType = 3;
				} else if (shape.isPrintable()
						&& !shape.isVisible()) {
					ret.decorationType = 2;
				} else {
					ret.decorationType = 4;
				}
				break;
		}
	}

	/**
	 * Mapuje tryb odstepow linii.
	 */
	static int mapSpacingMode(int sp)
	{
		// Codes 0, 1 and 3 are kept; 2 and any unknown value become 2.
		switch (sp) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
			default:
				return 2;
			case 3:
				return 3;
		}
	}

	/**
	 * Ustawia zaokraglony obrot elementu.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void setRoundedPosition(Shape shape, ShapeModel ret)
	{
		// The rotation is rounded half away from zero by adding or subtracting 0.5 before
		// truncating. 12.5 becomes 13 and −12.5 becomes −13, where a bare cast would give 12 and
		// −12.
		double dx = shape.getRotation();
		double dy = shape.getRotation();

		int b = (int) ((dx >= 0) ? (dy + .5) : (dy - .5));
		ret.setAngle(b);
	}

	/**
	 * Mapuje obrot tekstu.
	 */
	static int mapRotation(int rotation)
	{
		// Only 1 and 2 survive; every other rotation code, negatives included, becomes 0.
		switch (rotation) {
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Przenosi ustawienia tekstu ksztaltu do modelu.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void applyBorderSpec(Shape shape, ShapeModel ret)
	{
		// A fresh text anchor is taken from the shape and copied field by field. The font size
		// goes through mapVerticalAlign, which keeps 0 to 6 and turns the rest into 1. The indent
		// goes through mapColorIndex, which keeps its listed codes and otherwise gives 145.
		TextAnchor t1d = shape.newTextAnchor();
		TextOptions tps = new TextOptions();
		tps.setTitle(t1d.getTitle());
		tps.setLabel(t1d.getLabel());
		tps.setAlignment(t1d.getAlignment());
		tps.setItalic(t1d.isItalic());
		tps.setBold(t1d.isBold());
		tps.setStrike(t1d.isStrike());
		tps.setFontSize(mapVerticalAlign(t1d.getFontSize()));
		tps.setIndent(mapColorIndex(t1d.getIndent()));

		ret.setTextOptions(tps);
	}

	/**
	 * Mapuje polecenie segmentu sciezki.
	 */
	private static int mapSpacing(int fmt)
	{
		// Commands 0 to 4 are kept, 6 is renumbered to 5, and 5 or any unknown command becomes 6.
		switch (fmt) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 4:
				return 4;
			case 3:
				return 3;
			case 2:
				return 2;
			case 6:
				return 5;
		}
		return 6;
	}

	/**
	 * Aplikuje styl tabeli do warstwy pomocniczej.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void applyTableStyle(Shape shape, ShapeModel ret)
	{
		// The property set is built once and copied into a new ShapeShadowSettings. Only the mode
		// is translated, through mapRuleStyle, which keeps 0 and 2 to 5 and turns 1 or anything
		// else into 1. All other values are passed as read.
		PropertyBridge linestyle = shape.createSet();
		ShapeShadowSettings metaTLS = new ShapeShadowSettings();
		metaTLS.setIndex(mapRuleStyle(linestyle.getMode()));
		metaTLS.setSecondary(linestyle.getBorderColor());
		metaTLS.setPrimary(linestyle.getFillColor());
		metaTLS.setEnabled(linestyle.isShowFirst());
		metaTLS.setActive(linestyle.isShowSecond());
		metaTLS.setOffset(linestyle.getInsetLeft());
		metaTLS.setLower(linestyle.getInsetTop());
		metaTLS.setLevel(linestyle.getPaddingTop());
		metaTLS.setThreshold(linestyle.getPaddingBottom());
		metaTLS.setScale(linestyle.getOpacity());
		metaTLS.setSpan(linestyle.getOffsetY());
		metaTLS.setRatio(linestyle.getSkew());
		metaTLS.setGain(linestyle.getScale());
		metaTLS.setSlope(linestyle.getOffsetX());
		metaTLS.setBias(linestyle.getRotation());
		metaTLS.setLimit(linestyle.getScaleY());
		metaTLS.setUpper(linestyle.getInsetRight());
		metaTLS.setStep(linestyle.getInsetBottom());
		metaTLS.setWeight(linestyle.getFrameCount());
		ret.setSettings(metaTLS);
	}

	/**
	 * Mapuje liczbe calkowita na powtorzona mala litere ASCII.
	 */
	private static String toLetters(int num)
	{
		// The letter comes from num modulo 26, with multiples of 26 mapped to 'z', and is repeated
		// num / 27 + 1 times. Traces: 1 gives "a", 26 gives "z", 27 gives "aa", 28 gives "bb", and
		// 0 gives "z".
		int ind = num % 26;
		if (ind == 0) {
			ind = 26;
		}
		int t1 = (int) ((num / (26 + 1)) + 1);
		String rs = "";
		// '`' is the character just before 'a', so adding 1 to 26 yields 'a' to 'z'.
		char znk = (char) ('`' + ind);
		for (int x = 0; x < t1; x++) {
			rs += Character.toString(znk);
		}
		return rs;
	}

	/**
	 * Mapuje liczbe calkowita na rzymska etykiete malymi literami.
	 */
	private static String toRoman(int num)
	{
		// The units part comes from num modulo 10 and the tens prefix from the range num falls in.
		// 4 gives "iv", 14 gives "xiv", 20 gives "xx", 49 gives "xlix". Zero, negatives and
		// anything from 50 up give an empty string.
		String rs = "x";
		String km = "";
		switch (num % 10) {
			case 1:
				km = "i";
				break;
			case 2:
				km = "ii";
				break;
			case 3:
				km = "iii";
				break;
			case 4:
				km = "iv";
				break;
			case 5:
				km = "v";
				break;
			case 6:
				km = "vi";
				break;
			case 7:
				km = "vii";
				break;
			case 8:
				km = "viii";
				break;
			case 9:
				km = "ix";
				break;
			case 10:
				km = "x";
				break;
			default:
				km = "";
				break;
		}
		if (num < 10) {
			return km;
		}
		if (num < 20) {
			rs = "x" + km;
		} else if (num < 30) {
			rs = "xx" + km;
		} else if (num < 40) {
			rs = "xxx" + km;
		} else if (num <= 49) {
			rs = "xl" + km;
		} else {
			rs = "";
		}
		return rs;
	}

	/**
	 * Mapuje wartosci 1..5, pozostale na 0.
	 */
	private static int mapDashStyle(int dash)
	{
		// Feeds the start and end arrow types in applyCellBorders; codes outside 0 to 5 collapse
		// to 0.
		switch (dash) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		return 0;
	}

	/**
	 * Mapuje wartosci 1 i 2, pozostale na 0.
	 */
	private static int mapStartCapValue(int sty)
	{
		// Feeds the start and end arrow widths in applyCellBorders.
		switch (sty) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Mapuje wartosci 1 i 2, pozostale na 0.
	 */
	private static int mapEndCap(int sty)
	{
		// Feeds the start and end arrow lengths in applyCellBorders, with the same 0-to-2 range as
		// the width mapper.
		switch (sty) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Mapuje wartosci 1 i 2, pozostale na 0.
	 */
	private static int mapStartCap(int col)
	{
		// Translates check states for check-box shapes and bound check-box controls, so a state
		// outside 0 to 2 shows as 0.
		switch (col) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Mapuje wyrownanie kafelka obrazu.
	 */
	private static int mapPenWidth(int w)
	{
		// Translates the picture tile alignment in applyPictureProps. Codes 0, 1 and 2 all become
		// 0, 3 becomes 2, 4 to 8 are kept, and anything else becomes 7.
		switch (w) {
			case 0:
			case 1:
			case 2:
				return 0;
			case 3:
				return 2;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
		}
		return 7;
	}

	/**
	 * Mapuje wartosci 1..3, pozostale na 0.
	 */
	private static int mapJoinStyle(int style)
	{
		// Translates the tile flip mode in applyPictureProps; 0 to 3 are kept.
		switch (style) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
		}
		return 0;
	}

	/**
	 * Mapuje wartosci 1 i 2, pozostale na 0.
	 */
	private static int mapTextDirection(int tdir)
	{
		// Translates the picture stretch mode in applyPictureProps.
		switch (tdir) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return 0;
	}

	/**
	 * Mapuje wartosci 0 i 2..6, pozostale na 1.
	 */
	private static int mapVerticalAlign(int align)
	{
		// Serves as the font-size translation in applyBorderSpec.
		switch (align) {
			case 0:
				return 0;
			case 1:
			default:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
		}
	}

	/**
	 * Przepuszcza wartosci 136..144, 146..175 i 255, pozostale mapuje na 145.
	 */
	private static int mapColorIndex(int colorIndex)
	{
		// Serves as the indent translation in applyBorderSpec. Because 145 is also the fallback,
		// an input of 145 and an unknown input return the same value.
		switch (colorIndex) {
			case 136:
				return 136;
			case 137:
				return 137;
			case 138:
				return 138;
			case 139:
				return 139;
			case 140:
				return 140;
			case 141:
				return 141;
			case 142:
				return 142;
			case 143:
				return 143;
			case 144:
				return 144;
			case 146:
				return 146;
			case 147:
				return 147;
			case 148:
				return 148;
			case 149:
				return 149;
			case 150:
				return 150;
			case 151:
				return 151;
			case 152:
				return 152;
			case 153:
				return 153;
			case 154:
				return 154;
			case 155:
				return 155;
			case 156:
				return 156;
			case 157:
				return 157;
			case 158:
				return 158;
			case 159:
				return 159;
			case 160:
				return 160;
			case 161:
				return 161;
			case 162:
				return 162;
			case 163:
				return 163;
			case 164:
				return 164;
			case 165:
				return 165;
			case 166:
				return 166;
			case 167:
				return 167;
			case 168:
				return 168;
			case 169:
				return 169;
			case 170:
				return 170;
			case 171:
				return 171;
			case 172:
				return 172;
			case 173:
				return 173;
			case 174:
				return 174;
			case 175:
				return 175;
			case 255:
				return 255;
		}
		return 145;
	}

	/**
	 * Mapuje tryb gradientu.
	 */
	static int mapBlendMode(int blm)
	{
		// Translates the gradient blend mode. 0 and 3 are kept, 1 moves to 2, and 2 or any other
		// mode becomes 1.
		switch (blm) {
			case 0:
				return 0;
			case 1:
				return 2;
			case 3:
				return 3;
			default:
				return 1;
		}
	}

	/**
	 * Mapuje wartosci 0 i 2..5, pozostale na 1.
	 */
	private static int mapRuleStyle(int rule)
	{
		// Translates the mode in applyTableStyle.
		switch (rule) {
			case 0:
				return 0;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
		}
		return 1;
	}

	/**
	 * Okresla etykiete wypunktowania.
	 * 
	 * @param dInfo Dane wypunktowania.
	 * @param cur Numer biezacej pozycji listy.
	 * @return Tekst etykiety lub pusty napis.
	 */
	private static String buildListLabel(DrawingInfo dInfo, int cur)
	{
		// Only bullet type 3 (numbered) and type 1 (fixed text) produce a label. Any other type,
		// and any numbering scheme not listed, gives an empty string, which processTextRun treats
		// as no label.
		String offset = "";
		switch (dInfo.getBulletType()) {
			case 3:

				ListInfo lif = (ListInfo) dInfo.getNumbering();

				// The printed number is the list position plus the list's start value. Position 0
				// with start 1 prints 1, so scheme 1 gives "(a)". Scheme 33 at position 3 with
				// start 1 gives "(IV)".
				int current = cur + lif.getStartAt();
				int smt = lif.getScheme();

				// Schemes 1 to 6 use letters, 11 to 14 decimal numbers via IntText.format, and 30
				// to 35 lower- or upper-case Roman numerals. Each scheme adds its own brackets or
				// trailing mark.
				switch (smt) {
					case 1:
						offset = "(" + toLetters(current) + ")";
						break;

					case 2:
						offset = toLetters(current) + ")";
						break;

					case 4:
						offset = "(" + toLetters(current).toUpperCase() + ")";
						break;
					case 5:
						offset = toLetters(current).toUpperCase() + ")";
						break;
					case 3:
						offset = toLetters(current) + ".";
						break;
					case 6:
						offset = toLetters(current).toUpperCase() + ".";
						break;

					case 11:
						offset = "(" + IntText.format(current) + ")";
						break;

					case 14:
						offset = IntText.format(current) + ",";
						break;

					case 13:
						offset = IntText.format(current) + ".";
						break;

					case 12:
						offset = IntText.format(current) + ")";
						break;

					case 31:
						offset = toRoman(current) + ")";
						break;

					case 30:
						offset = "(" + toRoman(current) + ")";
						break;

					case 32:
						offset = toRoman(current) + ".";
						break;

					case 35:
						offset = toRoman(current).toUpperCase() + ".";
						break;

					case 34:
						offset = toRoman(current).toUpperCase() + ")";
						break;

					case 33:
						offset = "(" + toRoman(current).toUpperCase() + ")";
						break;

					default:
						return "";
				}

				break;

			case 1:
				// A fixed bullet returns its text as stored; processTextRun checks the result for
				// null and empty before emitting a label run.
				offset = dInfo.getBulletText();
				break;
			default:
				return "";
		}
		return offset;
	}

	/**
	 * Zbiera punkty segmentu sciezki.
	 * 
	 * @param shape Element reprezentujacy ksztalt.
	 * @param draftPath Punkty segmentu.
	 * @param mii Obiekt wyliczajacy wartosci formul.
	 * @param actObj Polecenie segmentu.
	 * @return Lista punktow.
	 */
	private static ArrayList collectPoints(Shape shape, ChildList draftPath,
			FormulaShape mii, int actObj)
	{

		// Coordinates stored as Integer are used directly; all others are evaluated as formulas
		// through mii, whose formulas collectGeometry evaluates before calling here.
		ArrayList needHandle = new ArrayList();
		int sft = draftPath.getCount();

		for (int tr = 0; tr < sft; tr++) {
			OutlineEntry stl = draftPath.get(tr);
			double hw;
			double hh;
			if (stl.x instanceof Integer) {
				hw = stl.getX();
			} else {
				hw = mii.evaluate(stl.x);
			}
			if (stl.y instanceof Integer) {
				hh = stl.getY();
			} else {
				hh = mii.evaluate(stl.y);
			}

			// Only the third point of a three-point segment whose translated command is 5 is
			// divided by 60000. A stored 5400000 becomes 90.0; every other point keeps its raw
			// value.
			if (sft == 3 && tr == 2 && actObj == 5) {
				hw /= 60000.0;
				hh /= 60000.0;
			}

			BlobBuffer.add(needHandle, new FloatPoint((float) hw, (float) hh));
		}
		return needHandle;
	}

	/**
	 * Wylicza granice elementu po rozmieszczeniu.
	 * 
	 * @param shape Element reprezentujacy ksztalt {@link Shape}.
	 * @return Prostokat granic elementu.
	 */
	static Rect toBrush(Shape shape) throws Exception
	{
		// Chart support
		if (shape.getKind() == 5) {
			// A chart element reports the chart shape's own position and size instead of being
			// laid out.
			Chart graph = ((SharedFormula) shape).getExpression();
			return new Rect(graph.getChartShape().getX(), graph
					.getChartShape().getY(), graph.getChartShape().getWidth(), graph
					.getChartShape().getHeight());
		}

		// Other shapes are laid out without control data, and ShapeModel.layout() then computes
		// the bounds. Unlike write and toFillResult, this path neither resolves getTarget nor
		// resets the origin, so the bounds keep the shape's sheet position.
		ShapeModel objectParams = new ShapeModel(mapElementKind(
				shape.getKind()));
		layoutElement(shape, objectParams, false);
		objectParams.layout();
		return objectParams.getBounds();
	}

	/**
	 * Aplikuje poziom nieprzezroczystosci do obiektu ArgbColor
	 * 
	 * @param transF Przezroczystosc w zakresie 0..1.
	 * @param col Kolor bazowy.
	 * @return Kolor z kanalem alfa.
	 */
	static ArgbColor applyOpacity(double transF, ArgbColor col)
	{
		// Transparency 0 gives alpha 255 and 1 gives 0. Values in between are truncated: 0.25
		// gives 191.25, then 191. Values outside 0..1 give an alpha outside 0..255, which is
		// passed on unchanged.
		double alpha = (double) 255;
		alpha = alpha * (1 - transF);
		return ArgbColor.withAlpha((int) alpha, col);
	}

	/**
	 * Nadaje pelne krycie kolorowi o zerowej alfie.
	 * 
	 * @param col Kolor bazowy.
	 * @return Kolor nieprzezroczysty.
	 */
	static ArgbColor forceOpaque(ArgbColor col)
	{
		// Only alpha exactly 0 is raised to 255; any other alpha, however low, is kept.
		if (col.getAlpha() == 0) {
			return ArgbColor.withAlpha(255, col);
		}
		return col;
	}

	/**
	 * Buduje specyfikacje czcionki.
	 * 
	 * @param tStyle Styl tekstu.
	 * @return Stan czcionki.
	 */
	/**
	 * The font a text run is drawn in: the run style's font name, size and style bits.
	 */
	private static PlotStyle createFont(String text, ColorInfo style)
	{
		return new PlotStyle(style.getFontName(), (float) style.getSize(), style.getFlags());
	}

	private static FontState createFontSpec(ColorInfo tStyle)
	{
		// Weight 1 means bold, caps mode 1 upper case and caps mode 2 lower case. This is the same
		// mapping copyRunStyle applies to an existing FontState.
		FontState rps = new FontState();
		rps.setSize(tStyle.getFontSize());
		rps.setBold(tStyle.getWeight() == 1);
		rps.setStrikeThrough(tStyle.isStrikeThrough());
		rps.setUnderline(tStyle.isUnderline());
		rps.setSpacing(tStyle.getSpacing());
		rps.setLowerCase(tStyle.getCapsMode() == 2);
		rps.setUpperCase(tStyle.getCapsMode() == 1);
		rps.setShadow(tStyle.isShadow());
		return rps;
	}

	/**
	 * Tworzy renderer dla przygotowanego modelu.
	 * 
	 * @param shape Element reprezentujacy ksztalt.
	 * @param element Model elementu.
	 * @param sr Cel rysowania.
	 * @param baseOptions Bazowe opcje renderowania.
	 * @param rsp Opcje renderowania.
	 * @return Renderer lub null.
	 * @throws Exception
	 */
	private static RenderContext createLayoutResult(Shape shape, ShapeModel element, ReadSource sr,
			RenderLimits baseOptions, ImagePrintOptions rsp)
			throws Exception
	{
		// The renderer is sized to the model rectangle rounded up to whole pixels, so 10.2 by 5.0
		// becomes 11 by 5. It uses the graphics type held statically by GraphicsFactory; sh holds
		// the width and wi the height.
		RenderContext etl = null;
		int bkdt = GraphicsFactory.graphicsType;
		FontFallbackMapper tdr = new FontFallbackMapper();
		SizeF border = element.getRect().getSize();
		int sh = (int) Math.ceil(border.getWidth());
		int wi = (int) Math.ceil(border.getHeight());

		etl = GraphicsFactory.create(bkdt, sh, wi, baseOptions, rsp,
				sr, element, tdr);

		return etl;
	}

	/**
	 * Dodaje puste przebiegi tekstu dla oczekujacych elementow.
	 * 
	 * @param zins Lista elementow.
	 * @param itl Obiekt warstwy pomocniczej.
	 * @throws Exception
	 */
	private static void addPendingShapes(ArrayList zins, ShapeModel itl) throws Exception
	{
		// Each pending node becomes an empty-text run with the node's font and an opaque colour.
		// Node type 2 gets alignment code 7, type 3 gets 8, and type 1 or any other type gets 1.
		ShapeTextRun te = null;
		for (int hn = 0; hn < zins.size(); hn++) {
			DrawingNode al = (DrawingNode) zins.get(hn);
			PlotStyle fd = createFont("", al.getStyle());
			// The model colour is overwritten for every node, so after the loop it holds the last
			// node's colour.
			itl.setColor(ArgbColor.withAlpha(255, al.getStyle().getColor().resolve(itl.getWorkbook())));
			int pwn = 1;
			FontState ftm = createFontSpec(al.getStyle());
			switch (al.type) {
				case 1:
				default:
					pwn = 1;
					break;
				case 2:
					pwn = 7;
					break;
				case 3:
					pwn = 8;
					break;
			}
			te = new ShapeTextRun("",
					fd, ArgbColor.withAlpha(255, al.getStyle().getColor().resolve(itl.getWorkbook())), ftm, 2, pwn);

			te.setSource(al);
			BlobBuffer.add(itl.getTextElements(), te);
		}
	}

	/**
	 * Przenosi zakotwiczenie i przesuniecia elementu.
	 * 
	 * @param tin Element zrodlowy.
	 * @param hn Obiekt warstwy pomocniczej.
	 */
	private static void copyPageMargins(ObjectHolder tin, ShapeModel hn)
	{

		// Copies the anchor cell and the offsets from it without unit conversion.
		hn.setAnchorColumn(tin.getAnchor().getColumn());
		hn.setAnchorRow(tin.getAnchor().getRow());
		hn.setHorizontalOffset(tin.getHorizontalOffset());
		hn.setVerticalOffset(tin.getVerticalOffset());
	}

	/**
	 * Przenosi atrybuty obrazu do celu.
	 * 
	 * @param sfm Rekord wypelnienia.
	 * @param dc Cel atrybutow obrazu.
	 */
	static void applyPictureProps(BaseRecord sfm, XmlSink dc)
	{
		// Tiled pictures carry offset, scale, alignment and flip, while stretched ones carry the
		// mode, four edge values and whether they rotate with the shape. Only one group is
		// written, so the other group's fields on dc keep their prior values.
		PictureInfo cf = sfm.getPicture();
		if (cf == null) {
			return;
		}

		dc.setTiled(cf.isTiled());

		if (cf.isTiled()) {
			dc.setTileOffsetX(cf.getTile().getOffsetX());
			dc.setTileOffsetY(cf.getTile().getOffsetY());
			dc.setTileScaleX(cf.getTile().getScaleX());
			dc.setTileScaleY(cf.getTile().getScaleY());

			dc.setTileAlignment(mapPenWidth(cf.getTile().getAlignment()));
			dc.setTileFlip(mapJoinStyle(cf.getTile().getFlipMode()));
		} else {
			dc.setStretchMode(mapTextDirection(cf.getStretch().getMode()));
			dc.setStretchLeft(cf.getStretch().getLeft());
			dc.setStretchTop(cf.getStretch().getTop());
			dc.setStretchRight(cf.getStretch().getRight());

			dc.setStretchBottom(cf.getStretch().getBottom());
			dc.setRotateWithShape(cf.getStretch().getRotateWithShape());
		}
	}

	/**
	 * Aplikuje styl tekstu do obiektu stylu przebiegu.
	 * 
	 * @param sInfo Styl zrodlowy.
	 * @param tSty Styl docelowy.
	 */
	private static void copyRunStyle(ColorInfo sInfo, FontState tSty)
	{

		// Writes into an existing FontState, so fields not set here keep their earlier values.
		tSty.setSize(sInfo.getFontSize());
		tSty.setBold(sInfo.getWeight() == 1);
		tSty.setStrikeThrough(sInfo.isStrikeThrough());
		tSty.setUnderline(sInfo.isUnderline());
		tSty.setSpacing(sInfo.getSpacing());
		tSty.setLowerCase(sInfo.getCapsMode() == 2);
		tSty.setUpperCase(sInfo.getCapsMode() == 1);
		tSty.setShadow(sInfo.isShadow());
	}

	/**
	 * Dodaje przebiegi tekstu do wskazanego modelu.
	 * 
	 * @param tx obiekt tekstu
	 * @param shape zrodlowy ksztalt
	 * @param ret docelowy obiekt elementu
	 * @throws Exception
	 */
	private static void processTextRun(LineDocument tx, Shape shape, ShapeModel ret)
			throws Exception
	{
		// Null or empty text only adds empty runs for pending shapes, leaving the model's text,
		// font, alignment and binding untouched.
		if (tx.getText() == null || "".equals(tx.getText())) {
			addPendingShapes(tx.getPendingShapes(), ret);
			return;
		}

		// The whole text is stored first; later branches may replace it with a single run's slice
		// or a case-converted copy.
		String oll = tx.getText();
		ret.setText(oll);
		UndoState selfUndo = tx.getBodyProperties();
		ret.textDirection = selfUndo.direction;

		ColorInfo tabln = tx.getParagraphStyle();

		// The paragraph binding is created only when the paragraph style is a TextObject. Per-run
		// bindings further down are created only when this one exists.
		TextBinding dl = null;
		if (tabln != null) {
			if (tabln instanceof TextObject) {
				dl = TextBinding.create(tx.getLinkData(), shape.getWorkbookSettings().getOwner(), ret);
			}
		}
		ret.textBinding = dl;

		// The paragraph style sets model-wide defaults for font, colour and run style, which the
		// branches below may override.
		if (tabln != null) {
			if (shape.getLinkSource() != null) {
				ArrayUtil.updateText(tx);
			}
			ret.setPlotStyle(createFont("", tabln));
			ret.setColor(tabln.getColor().resolve(shape.getWorkbookSettings().getOwner()));

			copyRunStyle(tabln, ret.getRunStyle());
		}

		ColorInfo tsorc = tx.getBaseStyle();
		ret.overflowMode = selfUndo.getOverflow();

		// Rich text is copied only while flag 8192 is clear.
		if (!tx.getFlags().hasFlag(8192)) {
			ret.richText = tx.getRichText();
		}

		// Both alignments go through mapTextAlign, so an unknown code becomes 1 in either.
		ret.setHorizontalAlignment(mapTextAlign(tx.getAlignment()));
		ret.setVerticalAlignment(mapTextAlign(selfUndo.getVerticalAlignment()));
		ret.setSpacingMode(mapSpacingMode(selfUndo.getSpacingMode()));
		ret.setTextRotation(mapRotation(selfUndo.getRotation()));
		ret.setAutoSize(selfUndo.isAutoSize());
		ret.setWordWrap(selfUndo.isWordWrap());

		if (tx.hasRuns())
		{
			ArrayList rsup = tx.getRuns(false, true);
			int ls = rsup.size();
			Element cur = ls > 0 ? (Element) rsup.get(0) : null;

			DrawingInfo dabl = cur.getBullet();

			// a single run without a bullet styles the whole text
			if (ls == 1 && (dabl == null || !dabl.isEnabled()))
			{
				// The model text becomes just this run's slice of the full text. The run's style
				// override decides whether its own style or the base style applies; caps mode 1
				// upper-cases the slice and 2 lower-cases it.
				Element onlyru = (Element) rsup.get(0);
				String part = oll.substring(onlyru.getStart(), onlyru.getStart()
						+ onlyru.getLength());
				ColorInfo fp = tsorc;
				if (onlyru.getStyleOverride() != null) {
					fp = onlyru.getStyle();
				}

				if (fp.getCapsMode() == 1) {
					part = part.toUpperCase();
				} else if (fp.getCapsMode() == 2) {
					part = part.toLowerCase();
				}
				ret.setText(part);

				ret.setPlotStyle(createFont("", fp));
				ret.setColor(fp.getColor().resolve(shape.getWorkbookSettings().getOwner()));

				copyRunStyle(fp, ret.getRunStyle());
			} else {

				// For several runs (or one run with an enabled bullet), plain tracks whether every
				// run shares the first run's font and RGB colour and needs no separate formatting.
				// If it stays true, the model gets the first run's font, colour and state after
				// the loop.
				ArgbColor mtvf = ArgbColor.empty();
				boolean plain = true;
				PlotStyle startFont = null;
				FontState startSpec = null;

				int mitn = 0;
				int t = 0;
				int lst = 0;

				for (int hn = 0; hn < ls; hn++) {
					Element elElement = (Element) rsup.get(hn);

					String part = oll.substring(elElement.getStart(), elElement.getStart()
							+ elElement.getLength());

					// Each run's own binding is built from its link data, but only when the
					// paragraph binding exists.
					TextBinding cbos = null;
					if (dl != null) {
						cbos = TextBinding.create(elElement.getLinkData(), shape.getWorkbookSettings().getOwner(), ret);
					}
					ColorInfo fp = elElement.getStyleOverride() == null ? tsorc : elElement
							.getStyle();
					TextObject ntd = null;
					if (fp instanceof TextObject) {
						ntd = (TextObject) fp;
					}

					if (fp.getCapsMode() == 1) {
						part = part.toUpperCase();
					} else if (fp.getCapsMode() == 2) {
						part = part.toLowerCase();
					}

					PlotStyle fd = createFont(part, fp);
					ret.setColor(fp.getColor().resolve(shape.getWorkbookSettings().getOwner()));

					FontState cps = createFontSpec(fp);

					// characters in the range U+F020..U+F0FF are drawn with the Symbol font
					if (ntd != null) {

						ArrayList dos = TextLayout.splitSymbols(part);

						RegexPattern ALPHA = new RegexPattern(
								"([\\uF020-\\uF0FF]+)");
						int doslen = dos.size();

						// A single piece containing characters from the private-use range just
						// switches the run font to Symbol and continues normally. With several
						// pieces, each becomes its own run (Symbol for those containing such
						// characters), and continue skips plain tracking and bullet handling for
						// this run.
						if (doslen == 1
								&& (ALPHA.find(part))) {
							fd = new PlotStyle("Symbol", fd.getSize(), fd
									.getStyle());
						} else if (doslen > 1) {
							ShapeTextRun ts = null;
							for (int pss = 0; pss < dos.size(); pss++) {
								part = (String) dos.get(pss);
								if ((ALPHA.find(part))) {
									PlotStyle rdif = new PlotStyle(
											"Symbol", fd.getSize(), fd.getStyle());
									ts = new ShapeTextRun(
											part, rdif, ArgbColor
													.withAlpha(
															255,
															fp.getColor().resolve(shape.getWorkbookSettings().getOwner())),
											cps, 2, mapTextAlign(elElement.getAlignment()));
								} else {
									ts = new ShapeTextRun(
											part, fd, ArgbColor.withAlpha(
													255, fp.getColor().resolve(shape.getWorkbookSettings().getOwner())),
											cps, 2, mapTextAlign(elElement.getAlignment()));
								}
								ts.textBinding = cbos;
								applyRunAttributes(ts, elElement);

								ts.setEffect(ntd.getEffect());
								BlobBuffer.add(ret.getTextElements(), ts);
							}

							continue;
						}
					}

					ShapeTextRun ntl = null;

					// The first run seeds the reference font, spec and colour. A later run clears
					// plain on a font or RGB mismatch (alpha is not compared) or when
					// needsSeparateRun demands separate formatting; once false, plain stays false.
					if (hn == 0) {
						plain = true;
						startFont = fd;
						startSpec = cps;
						mtvf = ArgbColor.withAlpha(255, fp.getColor().resolve(shape.getWorkbookSettings().getOwner()));
						lst = 0;
					} else {
						if (plain == true) {
							if (sameFontStyle(startFont, fd)
									&& mtvf.getRed() == elElement
											.getStyle().getColor().resolve(shape.getWorkbookSettings().getOwner()).getRed()
									&& mtvf.getGreen() == elElement
											.getStyle().getColor().resolve(shape.getWorkbookSettings().getOwner()).getGreen()
									&& mtvf.getBlue() == elElement
											.getStyle().getColor().resolve(shape.getWorkbookSettings().getOwner()).getBlue()) {
							} else {
								plain = false;
							}
						}

						if (plain == true && needsSeparateRun(elElement
									.getStyle())) {
							plain = false;
						}
					}

					// Handle lists here
					DrawingInfo dInfo = elElement.getBullet();
					// The counter t restarts at 0 whenever the bullet type changes between runs,
					// or, for numbered lists, whenever the scheme changes. lst and mitn remember
					// the last type and scheme.
					if (dInfo != null) {
						if (t == 0) {
							lst = dInfo.getBulletType();
						}
						if (dInfo.getBulletType() != lst) {
							lst = dInfo.getBulletType();
							t = 0;
						} else {
							if (dInfo.getBulletType() == 3) {
								ListInfo lif = (ListInfo) dInfo
										.getNumbering();
								if (t == 0) {
									mitn = lif.getScheme();
								}

								if (lif.getScheme() != mitn) {
									mitn = lif.getScheme();
									t = 0;
								}
							}
						}
					}

					if (dInfo != null) {

						// Runs that are only a newline or empty get no label and do not advance
						// the counter, while each labelled run advances it by one. Three numbered
						// paragraphs with scheme 3 and start 1 therefore read "a.", "b.", "c.".
						if (dInfo.isEnabled() && !"\n".equals(part)
								&& !"".equals(part)) {
							dInfo.getBulletText();
							String offset = buildListLabel(dInfo, t);
							t++;

							// The label is emitted as its own run before the text. It uses the
							// bullet's font when one is named and the bullet's colour unless that
							// is automatic. The text is then prefixed with a space to separate it
							// from the label.
							if (offset != null && !"".equals(offset)) {
								PlotStyle bulletFont = fd;
								if (dInfo.getFontName() != null) {
									bulletFont = new PlotStyle(dInfo.getFontName(), fd.getSize());
								}

								ArgbColor fcol2 = ArgbColor.withAlpha(255, fp.getColor().resolve(shape.getWorkbookSettings().getOwner()));

								if (dInfo.getColor().isAutomatic() == false) {

									ArgbColor tdcr = dInfo.getColor().resolve(
											ret.getWorkbook());

									fcol2 = ArgbColor.withAlpha(
											255, tdcr);
								}

								ntl = new ShapeTextRun(offset, bulletFont, 
										fcol2, cps, 2,
										mapTextAlign(elElement.getAlignment()));
								ntl.textBinding = null;
								if (elElement.getBullet() != null) {
									ntl.setBullet(true);
									ntl.getBulletInfo().assign(
                                            elElement.getBullet(), null);
								}

								applyRunAttributes(ntl, elElement);
								if (ntd != null) {
									ntl.setEffect(ntd.getEffect());
								}

								BlobBuffer.add(ret.getTextElements(), ntl);

								if (part != null
										&& !"".equals(part)) {
									part = " " + part;
								}
							}
						}
					}

					// The run text is split using the shape's text context and built into runs by
					// ArrayUtil.buildRuns. When the split yields no items, the whole part is
					// emitted as a single run instead.
					ArrayList items = ArrayUtil
							.split(part, shape.getTextContext(), elElement
											.getStyle(), false);
					TextRunList cparts = new TextRunList();

					ArrayUtil.buildRuns(items, cparts, fd, ArgbColor
							.withAlpha(255, fp.getColor().resolve(shape.getWorkbookSettings().getOwner())), cps);

					if (items.size() > 0) {
						for (int sr = 0; sr < items.size(); sr++) {

							ntl = new ShapeTextRun(
									cparts.getItem(sr).getText(), cparts.getItem(
											sr).getFont(), cparts
											.getItem(sr).getColor(),
									cparts.getItem(sr).getFontState(), 2, mapTextAlign(elElement.getAlignment()));

							ntl.textBinding = cbos;
							applyRunAttributes(ntl, elElement);

							if (ntd != null) {
								ntl.setEffect(ntd.getEffect());
							}

							BlobBuffer.add(ret.getTextElements(), ntl);
						}
					} else {
						ntl = new ShapeTextRun(part, fd, ArgbColor.withAlpha(255, fp
								.getColor().resolve(shape.getWorkbookSettings().getOwner())), cps, 2, mapTextAlign(elElement.getAlignment()));
						ntl.textBinding = cbos;
						applyRunAttributes(ntl, elElement);
						if (ntd != null) {
							ntl.setEffect(ntd.getEffect());
						}

						BlobBuffer.add(ret.getTextElements(), ntl);
					}
				}
				// The shared style is written to the model only when there was more than one run
				// and all of them matched.
				if (plain == true && ls > 1) {
					ret.setPlotStyle(startFont);
					ret.setColor(mtvf);
					ret.setFontState(startSpec);
				}
			}
		} else {
			// Without runs, the model text set earlier is case-converted according to the base
			// style. It is then split into runs that inherit the model's font, colour and run
			// style, each carrying the paragraph binding.
			String part = "";
			part = ret.text();

			// takes care of case formating

			if (tsorc.getCapsMode() == 1) {
				part = part.toUpperCase();
			} else if (tsorc.getCapsMode() == 2) {
				part = part.toLowerCase();
			}

			ret.setText(part);

			ArrayList items = ArrayUtil.split(part, shape.getTextContext(),
					tsorc, false);
			TextRunList cparts = new TextRunList();

			ArrayUtil.buildRuns(items, cparts, ret.getPlotStyle(), ret
					.getColor(), ret.getRunStyle());

			for (int sr = 0; sr < cparts.getCount(); sr++) {
				ShapeTextRun ntl = new ShapeTextRun(cparts.getItem(sr)
						.getText(), cparts.getItem(sr).getFont(), cparts.getItem(sr)
						.getColor(), cparts.getItem(sr).getFontState(), 2, mapTextAlign(tx.getAlignment()));
				ntl.textBinding = dl;
				BlobBuffer.add(ret.getTextElements(), ntl);
			}
		}
	}

	private static void applyStrokeSettings(StyleRecord lnStyle, ShapeModel mIlt)
	{

		// A line style without a value marks the sizing empty and leaves dash, cap, join, width
		// and colour as they were.
		boolean stStting = lnStyle.hasValue() ? false : true;

		mIlt.getSizing().setEmpty(stStting);
		mIlt.getSizing().renderMode = mIlt.getSheet().getViewSettings().getRenderMode();

		if (stStting == false) {

			mIlt.getSizing().setDashStyle(mapBorderStyle(lnStyle.getVerticalAlign()));
			mIlt.getSizing().setCapType(lnStyle.getSpacing());
			mIlt.getSizing().setJoinType(lnStyle.getLineStyle());
			mIlt.getSizing().setCompoundType(lnStyle.getFillMode());
			// The weight is read as points and converted to pixels at the current DPI, so 1.5
			// points at 96 DPI gives 2.0.
			mIlt.getSizing().setWidth((float) (lnStyle.getWeight()*UnitConverter.getDpi()/72.0));

			mIlt.getSizing().setColor(applyOpacity(lnStyle.getTransparency(), lnStyle.getColor()));
		}
	}

	/**
	 * Przenosi przejscia kolorystyczne do warstwy pomocniczej.
	 * 
	 * @param shape Element reprezentujacy ksztalt.
	 * @param fp Rekord wypelnienia.
	 * @param t1 Docelowy gradient.
	 */
	private static void applyGradientStops(Shape shape, BaseRecord fp,
			GradientFillSettings t1)
	{
		// Without a gradient record, the target gradient is left unchanged.
		if (fp.getGradient() == null) {
			return;
		}

		Workbook wb = shape.getWorkbookSettings().getOwner();
		GradientInfo sp = fp.getGradient();

		t1.setIndex(sp.type);

		t1.setZoom((float) sp.getAngle());
		t1.setBlendMode(mapBlendMode(sp.getBlendMode()));
		t1.setSelectedIndex(mapGridStyle(sp.getShadeType()));

		for (int it = 0; it < sp.getStops().getCount(); it++) {
			GradientInfo.Stop stop = sp.getStops().get(it);
			ArgbColor fpx;

			Chart tt = null;
			if (shape.isInChart()) {
				tt = (Chart) ((ElementList) shape.getParent()).getOwner();
			}

			// Each stop colour is resolved against the workbook and, when the shape sits in one,
			// its chart. The stop alpha is read as a percentage scaled to 0..255, so 100 gives
			// 255.
			fpx = stop.color.resolveFor(wb, tt);
			ArgbColor rw = ArgbColor.withAlpha((stop.getAlpha() * 255) / 100, fpx);
			t1.getStops().addStop(rw, (float) stop.getPosition());
		}
	}

	/**
	 * Koryguje polozenie obroconych ksztaltow wybranych typow.
	 * 
	 * @param shape Element reprezentujacy ksztalt.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void adjustBaselineOffset(Shape shape, ShapeModel ret)
	{
		boolean needsApply = false;

		// Top-level shapes of the listed type codes qualify, as do top-level type-1 shapes inside
		// a chart; child shapes never do.
		if (shape.isChild() == false
				&& (shape.getShapeTypeCode() == 20 || shape.getShapeTypeCode() == 32
						|| shape.getShapeTypeCode() == 2061 || shape.getShapeTypeCode() == 2
						|| shape.getShapeTypeCode() == 87 || shape.getShapeTypeCode() == 13
						|| shape.getShapeTypeCode() == 67 || shape.getShapeTypeCode() == 66 || shape
						.getShapeTypeCode() == 68)) {
			needsApply = true;
		}
		if (shape.isChild() == false) {
			if (shape.isInChart()) {
				if (shape.getShapeTypeCode() == 1) {
					needsApply = true;
				}
			}
		}

		if (shape.isChild() == true) {
			needsApply = false;
		}

		// Only quarter-turned shapes move: the origin shifts by half the difference between width
		// and height. Width 100 and height 40 give a difference of 60, so x moves by +30 and y by
		// −30; with an odd difference, integer division drops the half.
		if (needsApply) {
			int uou = shape.getWidth();
			int ay = shape.getHeight();
			int dff = Math.abs(uou - ay);

			if (shape.isRotatedQuarter()) {
				if (uou > ay) {
					ret.setOriginX(ret.getX()
							+ (dff / 2));
					ret.setOriginY(ret.getY() - (dff / 2));
				} else {
					ret.setOriginX(ret.getX()
							- (dff / 2));
					ret.setOriginY(ret.getY() + (dff / 2));
				}
			}

		}
	}

	/**
	 * Przenosi dane ksztaltu do modelu {@link ShapeModel}: marginesy,
	 * polozenie, wymiary, tekst, wypelnienie, linie i dane kontrolek.
	 * 
	 * @param shape Ksztalt zrodlowy.
	 * @param ret Model docelowy.
	 * @param useFusion Czy przenosic dane kontrolki.
	 */
	static void layoutElement(Shape shape, ShapeModel ret,
			boolean useFusion) throws Exception
	{
		// Works in fixed stages. Margins and text insets come first, then early exits, then
		// position and size, then the kind-specific step, then fill, stroke, visibility and the
		// flag hand-off, and finally optional control data.
		UndoState undoData = shape.getTextHelper().getBodyProperties();

		Margins axl = new Margins();

		ret.context = shape;
		ret.shapeId = shape.getProperties().getShapeRecord().getShapeId();
		margins: {
			// Automatic margins apply only to text shapes and use the font size in pixels.
			// Alignment 7, or 9 with an anchor mode other than 3, sets left and right; 9 with
			// anchor mode 3 also sets top; 8 sets right only. Any other alignment falls through to
			// the insets.
			if (undoData.isAutoMargin() && shape.isTextShape()) {
				float fz = ArrayUtil.toPixelWidth(shape.getFont().getSize());
				if ((shape.getTextHelper().getAlignment() == 7
						|| shape.getTextHelper().getAlignment() == 9) && shape.getAnchorMode() != 3) {
					axl.setLeft(fz);
					axl.setRight(fz);
					break margins;
				}
				if (shape.getTextHelper().getAlignment() == 9) {
					axl.setLeft(fz);
					axl.setRight(fz);
					axl.setTop(fz);
					break margins;
				}
				if (shape.getTextHelper().getAlignment() == 8) {
					axl.setRight(fz);
					break margins;
				}
			}
			// shape default margins
			axl.setLeft((int) (undoData.getLeftInset()
					* UnitConverter.getDpi() / 72.0));
			axl.setTop((int) (undoData.getTopInset()
					* UnitConverter.getDpi() / 72.0));
			axl.setRight((int) (undoData.getRightInset()
					* UnitConverter.getDpi() / 72.0));
			axl.setBottom((int) (undoData.getBottomInset()
					* UnitConverter.getDpi() / 72.0));
		}
		// Whichever branch ran, the margins are attached here. Default insets are read as points
		// and truncated to pixels, so 7.2 at 96 DPI gives 9.6, stored as 9.
		ret.setMargins(axl);
		// Text insets, when present, are converted to pixels and passed to Rect in their stored
		// order.
		int[] smaxoffs = shape.getTextHelper().insets;
		if (smaxoffs != null) {
			ret.setTextInsets(new Rect((float) UnitConverter.toPixels(smaxoffs[0]),
					(float) UnitConverter.toPixels(smaxoffs[1]), (float) UnitConverter.toPixels(smaxoffs[2]),
					(float) UnitConverter.toPixels(smaxoffs[3])));
		}

		// These exits come after the margins are set. A hidden or size-less shape therefore keeps
		// its margins on the model but gets no text, fill or flags, and its dirty and invalidated
		// flags are not cleared.
		if (ret.getKind() == -1) {
			return;
		}

		if (shape.isHidden()) {
			return;
		}

		// Rotated bounds supply width and height only for top-level shapes; children use their
		// unrotated size below.
		int w[] = shape.getRotatedBounds(shape
				.getRotation());

		if (hasPositiveExtent(shape) == false) {
			return;
		}

		// Top-level shapes take their sheet coordinates, while children take the summed
		// parent-relative offsets from measureOffsets.
		if (shape.isChild() == false) {
			ret.setOriginX(shape.getX());
			ret.setY(shape.getY());
		} else {

			float[] msh = measureOffsets(shape);

			ret.setOriginX(msh[0]);

			ret.setOriginY(msh[1]);
		}

		// Runs after the origin is set because it shifts that origin.
		adjustBaselineOffset(shape, ret);

		if (shape.isChild() == false) {
			ret.setWidth(w[2]);
			ret.setHeight(w[3]);
		} else {

			ret.setWidth(shape.getWidth());
			ret.setHeight(shape.getHeight());
		}

		ret.inChart = shape.isInChart();
		ret.setShape(shape.getShapeTypeCode());
		ret.setWorkbook(shape.getWorkbookSettings().getOwner());

		ret.setSheet(shape.getSheet());
		ret.setTitle(shape.getTitle());

		// The line format is fetched once and shared by the arrow step (applyCellBorders) in some
		// kinds and by the stroke step after the switch.
		StyleRecord fmt = shape.getLineFormat(2, false);
		LineDocument td = null;
		Shape linkShape = null;

		switch (shape.getKind()) {
			case 0:
				ContainerRecord boxContainer = (ContainerRecord) shape;

				ArrayList segRes = new ArrayList();
				Shape query = null;
				boolean inspaced = false;
				// children are ordered by their z-order
				for (Shape select : (Iterable<Shape>) boxContainer.getChildren()) {
					query = select.getTarget();
					inspaced = false;
					// Insertion sort: each child goes before the first placed shape with a
					// strictly greater z-order, so equal z-orders keep document order. The stored
					// entry is the child's target, not the child itself.
					if (segRes.size() != 0) {
						for (int il = 0; il < segRes.size(); il++) {
							if (((Shape) segRes.get(il)).getZOrder() > select
									.getZOrder()) {
								segRes.add(il, query);
								inspaced = true;
								break;
							}
						}
						if (inspaced) {
							continue;
						}
					}
					BlobBuffer.add(segRes, query);
				}

				setRoundedPosition(shape, ret);

				ShapeModel objectParams = null;
				for (int ho = 0; ho < segRes.size(); ho++) {
					linkShape = (Shape) segRes.get(ho);
					// Each child inherits the group's invalidated flag before its own layout. Its
					// model is marked nested with the group model as parent, and a chart child
					// (kind 5) also receives its chart expression.
					linkShape.invalidated = shape.invalidated;

					objectParams = new ShapeModel(
							mapElementKind(linkShape.getKind()));

					objectParams.parent = ret;
					objectParams.nested = true;

					// Chart support
					if (linkShape.getKind() == 5) {
						objectParams.hasChart = true;
						objectParams.chart = ((SharedFormula) segRes.get(ho))
								.getExpression();
					}

					// Children are laid out recursively without control data and appended to the
					// group's children in z-order.
					layoutElement(linkShape, objectParams, false);
					BlobBuffer.add(ret.children, objectParams);
				}

				break;

			// Kinds 8 and 24 get only the rounded rotation here; fill, stroke and visibility still
			// follow after the switch.
			case 8:
			case 24:
				setRoundedPosition(shape, ret);
				break;

			case 2:
				Region region = (Region) shape;
				td = region.getTextHelper();
				processTextRun(td, region, ret);
				setRoundedPosition(shape, ret);
				break;

			case 3:
				DefaultTextStyle textField = (DefaultTextStyle) shape;
				td = textField.getTextHelper();
				processTextRun(td, textField, ret);
				setRoundedPosition(shape, ret);
				break;

			case 7:
				ContainerShape textFrame = (ContainerShape) shape;
				td = textFrame.getTextHelper();
				processTextRun(td, textFrame, ret);
				break;

			case 1:
				LineElement ib = (LineElement) shape;
				applyCellBorders(fmt, ret);
				setDecorationType(shape, ret);
				setRoundedPosition(shape, ret);
				break;

			case 4:
				setDecorationType(shape, ret);
				applyCellBorders(fmt, ret);
				td = shape.getTextHelper();

				processTextRun(td, shape, ret);
				readValueAttributes(shape, ret);
				setRoundedPosition(shape, ret);
				break;

			case 6:
				Item itemField = (Item) shape;
				td = itemField.getTextHelper();
				processTextRun(td, itemField, ret);
				setRoundedPosition(shape, ret);
				break;

			case 12:
				PictureNode pnode = (PictureNode) shape;
				td = pnode.getTextHelper();
				processTextRun(td, pnode, ret);

				// A collapsed picture node sets check state 1 and an expanded one sets 0.
				if (pnode.isCollapsed() == false) {
					ret.setCheckState(0);
				} else {
					ret.setCheckState(1);
				}
				break;

			case 11:
				CheckBoxShape optnode = (CheckBoxShape) shape;
				td = optnode.getTextHelper();
				processTextRun(td, optnode, ret);
				ret.setCheckState(mapStartCap(optnode.fetchCheckState()));
				break;

			case 31:
				GenericShape endf = (GenericShape) shape;
				td = endf.getTextHelper();
				processTextRun(td, endf, ret);
				setRoundedPosition(shape, ret);
				break;

			case 25:
				ObjectHolder aitem = (ObjectHolder) shape;
				copyPageMargins(aitem, ret);
				td = aitem.getTextHelper();
				processTextRun(td, aitem, ret);
				break;

			case 20:
				DataLabelObject tlabel = (DataLabelObject) shape;

				// Items come from the first column of the referenced range, one per row from first
				// to last inclusive. An empty cell adds an empty string, so rows 2 to 4 add
				// exactly three entries.
				if (tlabel.valueBytes != null) {

					WorksheetRange refArea = tlabel.parseValueBytes();
					if (refArea != null) {
						for (int iter = refArea.area.firstRow; iter <= refArea
								.area.lastRow; iter++) {
							Cell cCell = refArea.sheet.getCell(
									iter, refArea.area.firstColumn);
							if (cCell == null) {
								ret.getItems().add("");
							} else {
								ret.getItems().add(cCell.getText());
							}
						}

					}
					// The selected value is set only when value bytes exist, even if the range did
					// not parse.
					if (tlabel.getText() != null) {
						ret.setSelectedValue(tlabel.getText());
					}
				}

				break;
			case 19:
				ShapeNeighbors label = (ShapeNeighbors) shape;
				td = label.getTextHelper();
				processTextRun(td, label, ret);
				break;

			case 16:
				ParamVarInfo spinItr = (ParamVarInfo) shape;
				// Spin and scroll shapes copy their minimum, maximum and current position without
				// translation.
				ret.setMinimum(spinItr.getMinimum());
				ret.setMaximum(spinItr.getMaximum());

				ret.setPosition(spinItr.getPosition());
				break;

			case 17:
				ScrollBar sbItr = (ScrollBar) shape;
				ret.setMinimum(sbItr.getMinimum());
				ret.setMaximum(sbItr.getMaximum());

				ret.setPosition(sbItr.getValue());
				break;

			case 18:

				ListBox cbinst = (ListBox) shape;
				if (cbinst.valueBytes != null) {
					WorksheetRange refArea = cbinst.parseValueBytes();
					if (refArea != null) {
						for (int iter = refArea.area.firstRow; iter <= refArea
								.area.lastRow; iter++) {
							Cell cCell = refArea.sheet.getCell(
									iter, refArea.area.firstColumn);
							if (cCell == null) {
								ret.getItems().add("");
							} else {
								ret.getItems().add(cCell.getText());
							}
						}
					}

					if (cbinst.getSelectedIndices() != null) {
						ret.setSelectedIndices(cbinst.getSelectedIndices());
					}

				}
				break;

			case 14:
				LabelElement cbinst2 = (LabelElement) shape;
				td = cbinst2.getTextHelper();
				processTextRun(td, cbinst2, ret);
				break;

			case 29:
				setDecorationType(shape, ret);
				td = shape.getTextHelper();
				processTextRun(td, shape, ret);
				readValueAttributes(shape, ret);
				setRoundedPosition(shape, ret);
				break;

			case 30:
				setDecorationType(shape, ret);
				applyCellBorders(fmt, ret);
				readValueAttributes(shape, ret);
				td = shape.getTextHelper();
				processTextRun(td, shape, ret);
				setRoundedPosition(shape, ret);

				collectGeometry(shape, ret);
				applyBorderSpec(shape, ret);
				applyTableStyle(shape, ret);
				break;
		}

		// Fill and stroke run after the kind-specific step and before control data, so the
		// control-data cases below can test whether the fill is still default or the sizing empty
		// and replace them.
		applyFillStyle(shape, ret);
		applyStrokeSettings(fmt, ret);

		applyVisibility(shape, ret);

		// The shape's dirty and invalidated flags are handed to the model and then cleared, so
		// laying out the same shape again reports both as false unless something sets them in
		// between.
		ret.setDirty(shape.dirty);
		shape.dirty = false;

		ret.setInvalidated(shape.invalidated);
		shape.invalidated = false;

		// control data attached to the shape
		if (shape.getDataBinding() != null) {
			// Control data is copied only on request. toBrush and toFillResult pass false, and
			// write passes the option's value.
			if (useFusion) {
				ret.dataBound = true;

				// The binding kind decides which control data overrides the model: list source and
				// selection, caption and colours, or scroll values. Unlisted kinds only mark the
				// model as data-bound.
				int fdl = shape.getDataBinding().getKind();

				switch (fdl) {
					case 1:

						if (shape.valueBytes != null) {

							WorksheetRange refArea = shape.parseValueBytes();
							if (refArea != null) {
								for (int iter = refArea.area.firstRow; iter <= refArea
										.area.lastRow; iter++) {
									Cell cCell = refArea.sheet.getCell(
											iter, refArea.area.firstColumn);
									if (cCell == null) {
										ret.getItems().add("");
									} else {
										ret.getItems().add(cCell.getText());
									}
								}
							}
						}

						// The combo's selected value replaces any value set earlier only when it
						// is non-null.
						ComboBoxControl oir = (ComboBoxControl) shape.getDataBinding();

						if (oir.getSelectedValue() != null) {
							ret.setSelectedValue(oir.getSelectedValue());
						}

						break;

					case 2: {

						CheckBoxControl shf = (CheckBoxControl) shape.getDataBinding();

						ret.setText(shf.getCaption());
						// A background that ColorMapper reports as default leaves the fill from
						// applyFillStyle in place. Otherwise it becomes an unlocked solid style,
						// and the rule is dropped.
						ArgbColor ban = ColorMapper.toColor(shf.getBackground());
						if (ban.isDefault() == false) {
							ret.getCellFormat().setLocked(false);
							ret.getCellFormat().setStyle(ban);
							ret.getCellFormat().setRule(null);
						}

						if (shf.getTextStyle() != null) {
							ret.setPlotStyle(createFont("", shf.getTextStyle()));
							ret.setColor(ArgbColor.withAlpha(255, shf.getTextStyle().getColor().resolve(shape.getWorkbookSettings().getOwner())));
							copyRunStyle(shf.getTextStyle(), ret.getRunStyle());
						}
						int tl = shf.getCheckState();

						ret.setCheckState(mapStartCap(tl));
					}
						break;

					case 3:

						ListBoxControl olif = (ListBoxControl) shape.getDataBinding();

						// An index is recorded for each cell whose text matches the selected
						// value, as its position in the model's item list. Entries already in that
						// list shift the indices, and several matching cells give several indices.
						ArrayList mlist = new ArrayList();

						if (shape.valueBytes != null) {
							WorksheetRange refArea = shape.parseValueBytes();
							if (refArea != null) {
								for (int iter = refArea.area.firstRow; iter <= refArea
										.area.lastRow; iter++) {
									Cell cCell = refArea.sheet.getCell(
											iter, refArea.area.firstColumn);
									if (cCell == null) {
										ret.getItems().add("");
									} else {
										ret.getItems().add(cCell.getText());

										if (olif.getSelectedValue() != null
												&& StringCodec.sameText(cCell.getText(), olif.getSelectedValue())) {
											BlobBuffer.add(mlist, ret
													.getItems().size() - 1);
										}
									}
								}
							}
							// Indices are set only when value bytes exist, possibly as an empty
							// list when nothing matched or the range did not parse.
							ret.setSelectedIndices(mlist);
						}

						break;

					case 4:

						TextBoxControl adi = (TextBoxControl) shape.getDataBinding();
						ret.setText(adi.getCaption());
						// A text box keeps any fill or border already set. Only a default format
						// turns white, and only an empty sizing gets a border of width 1 in RGB
						// 188, 188, 188 at full alpha.
						if (true == ret.getCellFormat().isDefault()) {
							ret.getCellFormat().setLocked(false);
							ret.getCellFormat().setStyle(ArgbColor.white());
						}
						if (true == ret.getSizing().isEmpty()) {
							ret.getSizing().setEmpty(false);
							ret.getSizing().setColor(
									ArgbColor.fromArgbParts(255, 188, 188, 188));
							ret.getSizing().setWidth((float) (1));
						}
				
						break;

					case 6:
						OptionButtonControl cfl = (OptionButtonControl) shape.getDataBinding();

						ret.setText(cfl.getCaption());
						ArgbColor calbacklay = ColorMapper.toColor(cfl.getBackground());
						if (calbacklay.isDefault() == false) {
							ret.getCellFormat().setLocked(false);
							ret.getCellFormat().setStyle(calbacklay);
							ret.getCellFormat().setRule(null);
						}

						if (cfl.getTextStyle() != null) {
							ret.setPlotStyle(createFont("", cfl.getTextStyle()));
							ret.setColor(ArgbColor.withAlpha(255, cfl.getTextStyle().getColor().resolve(shape.getWorkbookSettings().getOwner())));
							copyRunStyle(cfl.getTextStyle(), ret.getRunStyle());
						}

						// Only option state 1 counts as checked; every other state shows as
						// unchecked.
						if (cfl.getCheckState() == 1) {
							ret.setCheckState(1);
						} else {
							ret.setCheckState(0);
						}

						break;

					case 10:
						ScrollBarControl rangeFormat = (ScrollBarControl) shape.getDataBinding();
						ret.setPosition(rangeFormat.getPosition());
						ret.setMaximum(rangeFormat.getMaximum());
						ret.setMinimum(rangeFormat.getMinimum());
						break;

				}
			}
		}
	}

	/**
	 * Przenosi atrybuty przebiegu tekstu do elementu tekstowego.
	 * 
	 * @param ob Element docelowy.
	 * @param sec Przebieg zrodlowy.
	 */
	private static void applyRunAttributes(ShapeTextRun ob, Element sec)
	{
		// Borders are copied only where the run defines them, so a missing border leaves the
		// target's own default. Super- and subscript come from the run's getStyle(), even when the
		// caller drew the run's font from the base style.
		boolean st = sec.isHighlighted(false);

		ob.setHighlighted(st);
		Span lgbrd = sec.getLeftBorder();
		if (lgbrd != null) {
			ob.getLeftBorder().copyFrom(lgbrd);
		}

		Span rgbrd = sec.getRightBorder();
		if (rgbrd != null) {
			ob.getRightBorder().copyFrom(rgbrd);
		}

		Span bgbord = sec.getBottomBorder();
		if (bgbord != null) {
			ob.getBottomBorder().copyFrom(bgbord);
		}
		ob.setSuperscript(sec.getStyle().isSuperscript());
		ob.setSubscript(sec.getStyle().isSubscript());
	}

	/**
	 * Rysuje jeden element do wskazanego celu.
	 * 
	 * @param dst Cel rysowania.
	 * @param opts Opcje renderowania.
	 * @param shp Ksztalt do narysowania.
	 * @throws Exception
	 */
	static void write(ReadSource dst, ImagePrintOptions opts,
			Shape shp) throws Exception
	{
		// Charts draw themselves straight onto the target with the given options.
		if (shp.getKind() == 5) {
			Chart currLyo = ((SharedFormula) shp).getExpression();
			currLyo.draw(dst, opts);
			return;
		}
		// Other shapes are resolved to their target before layout, and control data is copied only
		// when opts.useFusion is set.
		shp = shp.getTarget();
		ShapeModel ltc = new ShapeModel(mapElementKind(
				shp.getKind()));
		layoutElement(shp, ltc, opts.useFusion);
		// A top-level model's origin is reset to 0,0 before rendering, so the render uses the
		// model's size but not its sheet position.
		if (ltc.nested == false) {
			ltc.setOriginX(0);
			ltc.setOriginY(0);
		}

		// A model that is not drawable produces no output and no renderer.
		if (ltc.isDrawable() == false) {
			return;
		}

		RenderContext fdl = createLayoutResult(shp, ltc, dst, (RenderLimits) opts
				.getBaseOptions(), opts);

		// GraphicsFactory may return null, in which case nothing is drawn.
		if (fdl != null) {
			fdl.render();
		}
	}

	/**
	 * Porownuje dwie czcionki.
	 * 
	 * @param gls Pierwsza czcionka.
	 * @param i2 Druga czcionka.
	 * @return True gdy czcionki sa rowne.
	 */
	private static boolean sameFontStyle(PlotStyle gls, PlotStyle i2)
	{
		if (gls == null && i2 != null) {
			return false;
		}
		if (i2 == null && gls != null) {
			return false;
		}
		// Fonts match when the names agree by StringCodec.sameText and size, bold, italic,
		// underline and strike are equal; colour is not part of the test.
		if (!StringCodec.sameText(gls.getName(), i2.getName())) {
			return false;
		}
		if (gls.getSize() != i2.getSize()) {
			return false;
		}
		if (gls.isBold() != i2.isBold()) {
			return false;
		}
		if (gls.isItalic() != i2.isItalic()) {
			return false;
		}
		if (gls.isUnderline() != i2.isUnderline()) {
			return false;
		}
		if (gls.isStrike() != i2.isStrike()) {
			return false;
		}
		return true;
	}

	/**
	 * Mapuje wartosci 0..4, pozostale na 5.
	 */
	static int mapGridStyle(int gms)
	{
		// Translates the gradient shade type in applyGradientStops.
		switch (gms) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
		}
		return 5;
	}

	/**
	 * Rozmieszcza element i zwraca wynik pomiaru.
	 * 
	 * @param shp Ksztalt zrodlowy.
	 * @return Wynik pomiaru.
	 */
	static FillResult toFillResult(Shape shp) throws Exception
	{
		ShapeModel ltc;

		// exception:handle chart element
		if (shp.getKind() == 5) {
			// Charts measure themselves instead of being laid out.
			Chart cha = ((SharedFormula) shp).getExpression();
			return cha.measure();
		}
		// Follows the same layout path as write but never copies control data.
		shp = shp.getTarget();
		ltc = new ShapeModel(mapElementKind(shp.getKind()));
		layoutElement(shp, ltc, false);
		if (ltc.nested == false) {
			ltc.setOriginX(0);
			ltc.setOriginY(0);
		}

		// A model that is not drawable yields an empty FillResult rather than null.
		if (ltc.isDrawable() == false) {
			return new FillResult();
		}

		RenderContext fdl = null;
		int bkdt = GraphicsFactory.graphicsType;
		FontFallbackMapper tdr = new FontFallbackMapper();
		SizeF border = ltc.getRect().getSize();
		// The size is rounded up to whole pixels and paired with default render limits instead of
		// caller-supplied ones.
		int wi = (int) Math.ceil(border.getHeight());
		int sh = (int) Math.ceil(border.getWidth());
		RenderLimits lbd = RenderLimits.createDefault();

		// Built without a draw target or render options. The result is read from the renderer as a
		// DefaultFlattener (the renderer GraphicsFactory makes).
		fdl = GraphicsFactory.create(bkdt, sh, wi, lbd, null, null,
				ltc, tdr);

		return ((DefaultFlattener) fdl).getResult();
	}

	/**
	 * Przenosi ustawienia grotow linii.
	 * 
	 * @param sty Styl linii.
	 * @param ret Obiekt warstwy pomocniczej.
	 */
	private static void applyCellBorders(StyleRecord sty, ShapeModel ret)
	{
		// The start arrow takes its type, width and length from the border type, wrap mode and
		// horizontal alignment fields. The end arrow takes them from the rotation, print mode and
		// cell mode fields. Types are capped through mapDashStyle, widths and lengths through the
		// 0-to-2 mappers.
		ret.getSizing().setStartArrowType(mapDashStyle(sty.getBorderType()));
		ret.getSizing().setStartArrowWidth(mapStartCapValue(sty.getWrapMode()));
		ret.getSizing().setStartArrowLength(mapEndCap(sty.getHorizontalAlign()));
		ret.getSizing().setEndArrowType(mapDashStyle(sty.getRotation()));
		ret.getSizing().setEndArrowWidth(mapStartCapValue(sty.getPrintMode()));
		ret.getSizing().setEndArrowLength(mapEndCap(sty.getCellMode()));
	}

	/**
	 * Applies visibility attribute to object.
	 * 
	 * @param shape shape object
	 * @param ret converter output
	 */
	private static void applyVisibility(Shape shape, ShapeModel ret)
	{
		ret.setVisible(shape.isVisible());
		ret.setPrintable(shape.isPrintable());
	}

	/**
	 * Decides if a run of text has to be kept separate from the shared text
	 * formatting.
	 * 
	 * @param col Styl przebiegu.
	 * @return True gdy przebieg wymaga osobnego formatowania.
	 */
	private static boolean needsSeparateRun(ColorInfo col)
	{
		// Underline or strikethrough count only together with non-zero spacing, while any caps
		// mode or a shadow forces separation on its own. A true result ends the shared-style case
		// in processTextRun.
		if (col.isUnderline() == true || col.isStrikeThrough() == true) {
			if (col.getSpacing() != 0) {
				return true;
			}
		}
		if (col.getCapsMode() != 0) {
			return true;
		}
		if (col.isShadow() == true) {
			return true;
		}

		return false;
	}

	/**
	 * Mapuje typ elementu na kod modelu {@link ShapeModel}.
	 * 
	 * @param tp Identyfikator ksztaltu.
	 * @return Kod ksztaltu {@link ShapeModel}.
	 */
	static int mapElementKind(int tp)
	{
		// Listed kinds map to themselves except 35, which becomes 26. Every unlisted kind becomes
		// model kind 30, including 4 and 31, which layoutElement handles as shape kinds.
		switch (tp) {
			case 0:
				return 0;
			case 30:
				return 30;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 29:
				return 29;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 11:
				return 11;
			case 16:
				return 16;
			case 17:
				return 17;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 24:
				return 24;
			case 25:
				return 25;
			case 35:
				return 26;
			case 12:
				return 12;
			case 14:
				return 14;
			default:
				return 30;
		}
	}
}
