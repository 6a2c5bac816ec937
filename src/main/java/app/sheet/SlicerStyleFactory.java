/*
 * Builds fixed slicer styles. Each static method takes a workbook and returns a new SlicerStyle
 * that holds the workbook's pivot caches, its picture manager and a literal style name. Every
 * method follows one sequence: regions 0 and 9 are filled through setRegion, then elements 0, 2,
 * 1, 3 and 4 to 7 through setElement, each with its own WorkbookCellStyle built from that
 * workbook. The methods share no fields and keep nothing between calls. The Light and Dark
 * families differ mainly in one small integer per style and in elements 0 to 3, while Other1 and
 * Other2 vary fractions, border colours and gradients.
 */
package app.sheet;

/** Built-in slicer style definitions. */
class SlicerStyleFactory {
	/**
	 * Builds the SlicerStyleLight1 definition for the given workbook. Every call constructs a new
	 * SlicerStyle and new WorkbookCellStyle objects, and nothing here caches the result. book must not be
	 * null, because its getters run before anything else.
	 */
	static SlicerStyle createSlicerStyleLight1(Workbook3 book) {
		// The pivot caches and picture manager come straight from book, and the name is a literal.
		// The name literal is the only constructor argument that differs between the builders of
		// this class.
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight1", book.getPictureManager());
		// cd is only a working reference. Once an object has been handed to setRegion or
		// setElement, the method reassigns cd and never calls a setter on that object again.
		WorkbookCellStyle cd;
		// Each region and each element gets its own fresh WorkbookCellStyle, so no two entries of the
		// style share one object. Reusing cd without a new instance would hand the same object to
		// two slots.
		cd = new WorkbookCellStyle(book);
		// Every builder in this class opens both region 0 and region 9 with setAttribute(0, 4, 1,
		// 0.0). Only the borders, the background and the bold text tell the two regions apart.
		cd.setAttribute(0, 4, 1, 0.0);
		// setBackground is called only for region 0, in every builder. Region 9 and the eight
		// elements never go through it.
		cd.setBackground(ArgbColor.white());
		// Region borders pass 4 as the third argument, and with 4 the fourth is a small integer
		// rather than an ARGB value; in Light1 that integer is 4. Every four-border group in the
		// file writes the sides in the order 3, 4, 5, 0.
		cd.setBorder(3, "thin", 4, 4, 0.0);
		cd.setBorder(4, "thin", 4, 4, 0.0);
		cd.setBorder(5, "thin", 4, 4, 0.0);
		cd.setBorder(0, "thin", 4, 4, 0.0);
		// Both setRegion calls pass 1 as the middle argument, so only the first argument, 0 or 9,
		// separates the two regions.
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		// setBold is called on whatever getTextFormat() returns, with no null check, so a fresh
		// WorkbookCellStyle must already carry a text format. Region 9 is the only place in each
		// builder that sets bold.
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		// Region 9 takes only the border at index 0, with the same arguments region 0 uses there.
		// Indices 3, 4 and 5 are left as a new WorkbookCellStyle holds them.
		cd.setBorder(0, "thin", 4, 4, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 0 gives index 0 the ARGB value built from 255, 0, 0, 0. The same value opens
		// element 1 and elements 4 to 7, while elements 2 and 3 open with 255, 130, 130, 130
		// instead.
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		// setStyleFlags(1) appears only in elements 0 to 3. It always sits after the index-0
		// attribute and before the index-1 and index-2 attributes. Elements 4 to 7 skip it and
		// receive the gradient instead.
		cd.setStyleFlags(1);
		// Indices 1 and 2 get identical arguments in every element of this file, here the all-255
		// ARGB value. Editing one without the other would make them differ for the first time.
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		// Element 0 borders use 204, 204, 204, and element 3 reuses that value. Element 2 uses
		// 224, 224, 224, while element 1 and elements 4 to 7 use 153, 153, 153.
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		// Slots are filled in the order 0, 2, 1, 3 and then 4 to 7, and every builder keeps that
		// order. Each slot receives a distinct WorkbookCellStyle.
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		// Element 2 repeats element 0's pattern with two changes: 130, 130, 130 at index 0 and
		// 224, 224, 224 on the borders. Indices 1 and 2 stay at the all-255 value.
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		// Element 1 mixes both argument forms. Index 0 is an ARGB value passed with 2, while
		// indices 1 and 2 use 4 with the integer 4 and the fraction 0.5999938962981048 in place of
		// 0.0.
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Apart from element 3's 0.7999816888943144, this fraction is the only non-zero last
		// argument in this builder. Every other call passes 0.0.
		cd.setAttribute(1, 4, 4, 0.5999938962981048);
		cd.setAttribute(2, 4, 4, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		// Slot 1 is set after slot 2, so the calls do not run in slot-number order. Nothing in
		// this method depends on the order of those two calls.
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3 takes element 2's index-0 value, 130 grey, and element 1's 4-form at indices 1
		// and 2. It uses 0.7999816888943144 in place of 0.5999938962981048, and its borders return
		// to 204.
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 4, 0.7999816888943144);
		cd.setAttribute(2, 4, 4, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// One GradientSpec is filled here and handed to apply for elements 4, 5, 6 and 7. No field
		// of gs changes between those calls, so all four elements receive the same angle, offsets
		// and colours.
		GradientSpec gs = new GradientSpec();
		// angle is set to 90 in every GradientSpec of this file.
		gs.angle = 90;
		// offsets and colors are allocated together with length 2 and filled in step, offset 0
		// with colour 0 and offset 1 with colour 1. Adding a stop means growing both arrays to the
		// same length.
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		// The stops sit at the two ends, 0 and 1. No builder in the class uses an intermediate
		// offset.
		gs.offsets[0] = 0;
		// A stop colour is made with ColorDefinition(false) and then setRgb(2, argb). Other2 also builds a
		// stop with the three-argument constructor ColorDefinition(false, 2, argb).
		gs.colors[0] = new ColorDefinition(false);
		// The start colour is 248, 225, 98, passed to setRgb with 2 as its first argument. That is
		// the same 2 that goes with ARGB values in setAttribute and setBorder.
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		// The end stop at offset 1 is 252, 247, 224. Every builder except Other2 uses this pair of
		// colours for elements 4 to 7, and Other2's shared gradient ends at 252, 247, 244 instead.
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		// Element 4 sets index 0 to the black ARGB value, applies the gradient, then writes four
		// 153 borders. Elements 5, 6 and 7 repeat these steps with the same arguments, each on a
		// new WorkbookCellStyle.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		// apply takes the spec first and the target style second. In elements 4 to 7 it runs after
		// the index-0 attribute and before the borders.
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		// Elements 4 to 7 end up with identical settings. Only the slot number passed to
		// setElement differs.
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// The style is returned as built. The workbook is read only for the constructor arguments
		// and to create the ten WorkbookCellStyle objects (two regions, eight elements), and
		// nothing is stored in this class.
		return style;
	}

	/**
	 * Builds SlicerStyleLight2 with the same steps and colour literals as the Light1 builder,
	 * except that the integer after 4 is 5 instead of 4. As in every builder, a null book throws
	 * at the first getter before any object is created. Each call returns a new style.
	 */
	static SlicerStyle createSlicerStyleLight2(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight2", book.getPictureManager());
		WorkbookCellStyle cd;
		// Region 0 again starts with setAttribute(0, 4, 1, 0.0) and a background from
		// ArgbColor.white(). Neither call depends on the style integer.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// For Light1 to Light6 this integer is 4, 5, 6, 7, 8 and 9, so it equals the style number
		// plus three. For Light2 that gives 2 + 3 = 5.
		cd.setBorder(3, "thin", 4, 5, 0.0);
		cd.setBorder(4, "thin", 4, 5, 0.0);
		cd.setBorder(5, "thin", 4, 5, 0.0);
		cd.setBorder(0, "thin", 4, 5, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		// Region 9's single border uses the same integer, 5, so regions 0 and 9 share their
		// index-0 border arguments.
		cd.setBorder(0, "thin", 4, 5, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		// Elements 0 and 2 match Light1's value for value. No Light builder varies them, because
		// they carry only ARGB values.
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Indices 1 and 2 of element 1 carry the style integer, while elements 0 and 2 do not.
		// From one Light builder to the next, only the region borders and elements 1 and 3 change.
		cd.setAttribute(1, 4, 5, 0.5999938962981048);
		cd.setAttribute(2, 4, 5, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 3 uses the same integer, 5, with the fraction 0.7999816888943144. This keeps the
		// relation between elements 1 and 3 that Light1 has.
		cd.setAttribute(1, 4, 5, 0.7999816888943144);
		cd.setAttribute(2, 4, 5, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// The gradient does not depend on the style integer, so this block matches Light1's. Here
		// too it is shared by elements 4 to 7.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		// Each of slots 4 to 7 gets its own WorkbookCellStyle, but all of them are built from the
		// one gs above.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// Two calls with the same book give two separate SlicerStyle instances, each with its own
		// ten WorkbookCellStyle objects.
		return style;
	}

	/**
	 * Builds SlicerStyleLight3. Its style integer is 6 (3 + 3), used in nine calls: the four
	 * region-0 borders, the region-9 border and indices 1 and 2 of elements 1 and 3.
	 */
	static SlicerStyle createSlicerStyleLight3(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight3", book.getPictureManager());
		WorkbookCellStyle cd;
		// As in every builder, region 0 is built first, so the style object exists before any
		// WorkbookCellStyle is attached to it.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		cd.setBorder(3, "thin", 4, 6, 0.0);
		cd.setBorder(4, "thin", 4, 6, 0.0);
		cd.setBorder(5, "thin", 4, 6, 0.0);
		cd.setBorder(0, "thin", 4, 6, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 6, 0.0);
		style.setRegion(9, 1, cd);
		// Element 0 again uses black at index 0, the all-255 value at indices 1 and 2 and 204
		// borders, unchanged from the other Light builders.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// The integer 6 here must match the one in the regions and in element 3. If they drifted
		// apart, this builder would stop following the pattern the other five Light builders keep.
		cd.setAttribute(1, 4, 6, 0.5999938962981048);
		cd.setAttribute(2, 4, 6, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 3 uses 6 with 0.7999816888943144, one step after element 1's 0.5999938962981048.
		cd.setAttribute(1, 4, 6, 0.7999816888943144);
		cd.setAttribute(2, 4, 6, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// Elements 4 to 7 do not use the style integer at all, so this block reads the same in all
		// six Light builders.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		// From element 4 on there is no setStyleFlags call and no index-1 or index-2 attribute.
		// The gradient is applied in their place.
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// The returned style holds ten element and region entries. The builder returns nothing
		// else, and it does not read the style back.
		return style;
	}

	/**
	 * Builds SlicerStyleLight4 with style integer 7 (4 + 3). Everything else matches the Light1
	 * builder, including the order in which slots are filled.
	 */
	static SlicerStyle createSlicerStyleLight4(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight4", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// With 4 as the third argument, the fourth is 7 in this builder on all five region
		// borders.
		cd.setBorder(3, "thin", 4, 7, 0.0);
		cd.setBorder(4, "thin", 4, 7, 0.0);
		cd.setBorder(5, "thin", 4, 7, 0.0);
		cd.setBorder(0, "thin", 4, 7, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 7, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 1's indices 1 and 2 pass 4, 7 and 0.5999938962981048. Element 3 below uses the
		// same 4 and 7 with 0.7999816888943144.
		cd.setAttribute(1, 4, 7, 0.5999938962981048);
		cd.setAttribute(2, 4, 7, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 7, 0.7999816888943144);
		cd.setAttribute(2, 4, 7, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// Each builder creates its own GradientSpec rather than sharing one across builders, so
		// every returned style gets its own gradient object.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		// Slot 4 is the first of the four gradient elements. Slots 5 to 7 follow with identical
		// calls.
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleLight5 with style integer 8 (5 + 3). Like the other Light builders, it
	 * reads book for the constructor arguments and passes it to each of the ten WorkbookCellStyle
	 * constructors.
	 */
	static SlicerStyle createSlicerStyleLight5(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight5", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// Region-0 borders here carry 8. The same 8 appears on region 9's border and in elements 1
		// and 3.
		cd.setBorder(3, "thin", 4, 8, 0.0);
		cd.setBorder(4, "thin", 4, 8, 0.0);
		cd.setBorder(5, "thin", 4, 8, 0.0);
		cd.setBorder(0, "thin", 4, 8, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 8, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 1 uses 8 with 0.5999938962981048 at indices 1 and 2 and keeps its 153 ARGB
		// borders.
		cd.setAttribute(1, 4, 8, 0.5999938962981048);
		cd.setAttribute(2, 4, 8, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 3 uses 8 with 0.7999816888943144 at indices 1 and 2, with 204 borders.
		cd.setAttribute(1, 4, 8, 0.7999816888943144);
		cd.setAttribute(2, 4, 8, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// The shared two-stop gradient again runs from 248, 225, 98 at offset 0 to 252, 247, 224
		// at offset 1.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// The returned style has no link back to this method, so each call yields a new,
		// independent set of styles.
		return style;
	}

	/**
	 * Builds SlicerStyleLight6 with style integer 9 (6 + 3), the last value in the Light sequence.
	 * The builder that registers "SlicerStyleDark6" also uses 9.
	 */
	static SlicerStyle createSlicerStyleLight6(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleLight6", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// Integer 9 on the region-0 borders, the highest value the region borders take in the
		// Light family.
		cd.setBorder(3, "thin", 4, 9, 0.0);
		cd.setBorder(4, "thin", 4, 9, 0.0);
		cd.setBorder(5, "thin", 4, 9, 0.0);
		cd.setBorder(0, "thin", 4, 9, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 9, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 255, 255, 255).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 1 carries 9 at indices 1 and 2, with 0.5999938962981048.
		cd.setAttribute(1, 4, 9, 0.5999938962981048);
		cd.setAttribute(2, 4, 9, 0.5999938962981048);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 3 carries 9 at indices 1 and 2, with 0.7999816888943144.
		cd.setAttribute(1, 4, 9, 0.7999816888943144);
		cd.setAttribute(2, 4, 9, 0.7999816888943144);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// The gradient block again has no style integer in it, and it is applied to slots 4 to 7
		// below.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleOther1 on the Light layout, with integer 0 in the 4-form calls except the
	 * regions' index-0 attribute, which keeps 1. It adds non-zero fractions to the region borders
	 * and to elements 1 and 3. Elements 0 and 2 switch indices 1 and 2 from the ARGB white of the
	 * Light builders to the 4-form with 0 and 0.0, and elements 4 to 7 are unchanged.
	 */
	static SlicerStyle createSlicerStyleOther1(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleOther1", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// Region 0 borders use integer 0 with -0.499984740745262, and region 9's border uses 0
		// with -0.3499862666707358. These are the only negative fractions in any region call in
		// the class.
		cd.setBorder(3, "thin", 4, 0, -0.499984740745262);
		cd.setBorder(4, "thin", 4, 0, -0.499984740745262);
		cd.setBorder(5, "thin", 4, 0, -0.499984740745262);
		cd.setBorder(0, "thin", 4, 0, -0.499984740745262);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		// Region 9's border takes a different fraction from region 0's, so here, unlike the Light
		// and Dark builders, the two regions do not share border arguments.
		cd.setBorder(0, "thin", 4, 0, -0.3499862666707358);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Indices 1 and 2 use 4, 0, 0.0 where the Light builders pass ARGB white. Element 2 below
		// does the same.
		cd.setAttribute(1, 4, 0, 0.0);
		cd.setAttribute(2, 4, 0, 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		// Element 0 keeps the black index 0 and the 204 borders of the Light builders. Only
		// indices 1 and 2 changed.
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 0, 0.0);
		cd.setAttribute(2, 4, 0, 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 1 uses integer 0 with -0.249977111117893. The Dark builders use the same
		// fraction, but at index 0 of element 3.
		cd.setAttribute(1, 4, 0, -0.249977111117893);
		cd.setAttribute(2, 4, 0, -0.249977111117893);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 3 uses -0.1499984740745262. Apart from this fraction, elements 1 and 3 here
		// differ only in their index-0 value and their border colour.
		cd.setAttribute(1, 4, 0, -0.1499984740745262);
		cd.setAttribute(2, 4, 0, -0.1499984740745262);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// From here the method matches the Light builders: one shared two-stop gradient for
		// elements 4 to 7, with black index 0 and 153 borders.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// Like the others, this builder returns the style with all ten entries set.
		return style;
	}

	/**
	 * Builds SlicerStyleOther2, the only builder whose elements 0 to 3 get gradients instead of
	 * setStyleFlags and index-1 and index-2 attributes. It is also the only one whose region
	 * borders use ARGB values rather than the 4-form. It makes five GradientSpec objects: one each
	 * for elements 0, 2, 1 and 3, and one shared by elements 4 to 7.
	 */
	static SlicerStyle createSlicerStyleOther2(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleOther2", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// The four region-0 borders and the region-9 border all use 79, 129, 189 with 2 and 0.0.
		// No other builder gives the regions an ARGB border.
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 79, 129, 189).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 79, 129, 189).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 79, 129, 189).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 79, 129, 189).getArgb(), 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		// Region 9 keeps the bold text and the setAttribute(0, 4, 1, 0.0) call that every builder
		// uses for it.
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 79, 129, 189).getArgb(), 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 0 sets index 0 before any gradient exists. gs is declared and filled partway
		// through this element and applied just before its borders.
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		// gs is declared here rather than at the top of the method. It is reassigned to a new
		// object for each later gradient instead of being edited in place.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		// The three-argument ColorDefinition constructor sets the stop colour directly. Element 0 runs
		// from 232,235,238 to 248,248,250.
		gs.colors[0] = new ColorDefinition(false, 2,
				ArgbColor.fromArgbParts(255, 232, 235, 238).getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false, 2,
				ArgbColor.fromArgbParts(255, 248, 248, 250).getArgb());
		// The order matches the other builders: index-0 attribute, then gradient, then the four
		// borders.
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		// Element 2 opens with 130 grey at index 0, as in the Light builders, but gets its own
		// gradient instead of index-1 and index-2 attributes.
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		// gs now points at a new GradientSpec, so the object applied to element 0 is not edited by
		// the steps below.
		gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		// Element 2's gradient goes from 242, 244, 246 at offset 0 to 254, 254, 254 at offset 1,
		// both set through setRgb.
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 242, 244, 246)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 254, 254, 254)
				.getArgb());
		GradientSpec.apply(gs, cd);
		// The borders keep the 224 value that element 2 has in the Light builders.
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 224, 224, 224).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		// Element 1 gets a third GradientSpec, with stops 163, 187, 223 and 202, 222, 246. It
		// keeps the black index 0 and 153 borders of the Light element 1.
		gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 163, 187, 223)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 202, 222, 246)
				.getArgb());
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 130, 130, 130).getArgb(), 0.0);
		// Element 3 gets a fourth spec, with stops 209, 224, 245 and 233, 242, 251, plus the 130
		// grey index 0 and 204 borders of the Light element 3.
		gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 209, 224, 245)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 233, 242, 251)
				.getArgb());
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 204, 204, 204).getArgb(), 0.0);
		style.setElement(3, cd);
		// The fifth spec is built before its first element and is the one shared by elements 4 to
		// 7, as in the other builders.
		gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		// The end stop here is 252, 247, 244. The shared gradient in every other builder ends at
		// 252, 247, 224.
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 244)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		// Elements 4 to 7 here start with setAttribute(0, 4, 1, 0.0), the call the regions use.
		// The other builders give these elements the black ARGB value instead.
		cd.setAttribute(0, 4, 1, 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// Other2 creates more objects per call than any other builder, with five GradientSpec
		// instances and ten WorkbookCellStyle instances.
		return style;
	}

	/**
	 * Builds SlicerStyleDark1. Its regions, its style integer 4 and its elements 4 to 7 match the
	 * Light1 builder exactly, while elements 0 to 3 are redefined. Elements 0 and 2 use one grey
	 * for indices 1 and 2 and all borders. Elements 1 and 3 use only the 4-form, with the style
	 * integer in every call except element 1's index 0.
	 */
	static SlicerStyle createSlicerStyleDark1(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark1", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		cd.setBorder(3, "thin", 4, 4, 0.0);
		cd.setBorder(4, "thin", 4, 4, 0.0);
		cd.setBorder(5, "thin", 4, 4, 0.0);
		cd.setBorder(0, "thin", 4, 4, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 4, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		// Element 0 gives indices 1 and 2 and all four borders 192, 192, 192. The Light builders
		// used 255 for these indices and 204 for the borders.
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		// Element 2 uses 149 grey at index 0, and 223 for indices 1 and 2 and for its borders.
		// These replace the Light builders' 130, 255 and 224.
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		// Element 1's index 0 uses the 4-form with integer 0, the integer Other1 uses throughout.
		// Indices 1 and 2 and the borders then use 4 with the style integer and 0.0.
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 4, 0.0);
		cd.setAttribute(2, 4, 4, 0.0);
		cd.setBorder(3, "thin", 4, 4, 0.0);
		cd.setBorder(4, "thin", 4, 4, 0.0);
		cd.setBorder(5, "thin", 4, 4, 0.0);
		cd.setBorder(0, "thin", 4, 4, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Only the Dark builders give an element's index-0 attribute a non-zero fraction. Here
		// element 3 uses the style integer with -0.249977111117893.
		cd.setAttribute(0, 4, 4, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 4, 0.5999938962981048);
		cd.setAttribute(2, 4, 4, 0.5999938962981048);
		// Element 3's borders repeat the 4, 4 and 0.5999938962981048 of its indices 1 and 2, so
		// all six of those calls carry the same trailing arguments.
		cd.setBorder(3, "thin", 4, 4, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 4, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 4, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 4, 0.5999938962981048);
		style.setElement(3, cd);
		// The gradient for elements 4 to 7 is the same as in the Light builders. The Dark family
		// changes only elements 0 to 3.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleDark2, identical to the Dark1 builder except that the style integer is 5
	 * (2 + 3). It appears in the five region borders and in every 4-form call of elements 1 and 3
	 * apart from element 1's index 0.
	 */
	static SlicerStyle createSlicerStyleDark2(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark2", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// The region borders carry 5, matching Light2. Each Dark builder shares its regions with
		// the Light builder of the same number.
		cd.setBorder(3, "thin", 4, 5, 0.0);
		cd.setBorder(4, "thin", 4, 5, 0.0);
		cd.setBorder(5, "thin", 4, 5, 0.0);
		cd.setBorder(0, "thin", 4, 5, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 5, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		// Index 0 of element 1 keeps integer 0 in every Dark builder and does not follow the style
		// integer.
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 5, 0.0);
		cd.setAttribute(2, 4, 5, 0.0);
		cd.setBorder(3, "thin", 4, 5, 0.0);
		cd.setBorder(4, "thin", 4, 5, 0.0);
		cd.setBorder(5, "thin", 4, 5, 0.0);
		cd.setBorder(0, "thin", 4, 5, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3's index 0 does follow the style integer: 5 here, with -0.249977111117893.
		cd.setAttribute(0, 4, 5, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 5, 0.5999938962981048);
		cd.setAttribute(2, 4, 5, 0.5999938962981048);
		cd.setBorder(3, "thin", 4, 5, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 5, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 5, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 5, 0.5999938962981048);
		style.setElement(3, cd);
		// This gradient block is identical to Dark1's and is shared by slots 4 to 7.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleDark3 with style integer 6 (3 + 3). Elements 0, 2 and 4 to 7 carry no
	 * style integer and match every other Dark builder.
	 */
	static SlicerStyle createSlicerStyleDark3(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark3", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		cd.setBorder(3, "thin", 4, 6, 0.0);
		cd.setBorder(4, "thin", 4, 6, 0.0);
		cd.setBorder(5, "thin", 4, 6, 0.0);
		cd.setBorder(0, "thin", 4, 6, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 6, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 0 again uses black at index 0 and 192 grey for indices 1 and 2 and the borders.
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		// Element 1's indices 1 and 2 use 6 with 0.0, and its four borders below use the same
		// pair.
		cd.setAttribute(1, 4, 6, 0.0);
		cd.setAttribute(2, 4, 6, 0.0);
		cd.setBorder(3, "thin", 4, 6, 0.0);
		cd.setBorder(4, "thin", 4, 6, 0.0);
		cd.setBorder(5, "thin", 4, 6, 0.0);
		cd.setBorder(0, "thin", 4, 6, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3 uses 6 throughout: -0.249977111117893 at index 0, and 0.5999938962981048 for
		// indices 1 and 2 and the borders.
		cd.setAttribute(0, 4, 6, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 6, 0.5999938962981048);
		cd.setAttribute(2, 4, 6, 0.5999938962981048);
		cd.setBorder(3, "thin", 4, 6, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 6, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 6, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 6, 0.5999938962981048);
		style.setElement(3, cd);
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleDark4 with style integer 7 (4 + 3). Eighteen calls carry it: five region
	 * borders, six in element 1 (indices 1 and 2, four borders) and seven in element 3 (index 0,
	 * indices 1 and 2, four borders).
	 */
	static SlicerStyle createSlicerStyleDark4(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark4", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// Integer 7 on the region borders, the same value Light4 uses.
		cd.setBorder(3, "thin", 4, 7, 0.0);
		cd.setBorder(4, "thin", 4, 7, 0.0);
		cd.setBorder(5, "thin", 4, 7, 0.0);
		cd.setBorder(0, "thin", 4, 7, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 7, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		// Element 1: 7 with 0.0 at indices 1 and 2 and on all four borders.
		cd.setAttribute(1, 4, 7, 0.0);
		cd.setAttribute(2, 4, 7, 0.0);
		cd.setBorder(3, "thin", 4, 7, 0.0);
		cd.setBorder(4, "thin", 4, 7, 0.0);
		cd.setBorder(5, "thin", 4, 7, 0.0);
		cd.setBorder(0, "thin", 4, 7, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3: 7 with -0.249977111117893 at index 0, then 0.5999938962981048 at indices 1
		// and 2 and on the borders.
		cd.setAttribute(0, 4, 7, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 7, 0.5999938962981048);
		cd.setAttribute(2, 4, 7, 0.5999938962981048);
		cd.setBorder(3, "thin", 4, 7, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 7, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 7, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 7, 0.5999938962981048);
		style.setElement(3, cd);
		// The shared gradient is unchanged from the Light builders: 248, 225, 98 to 252, 247, 224
		// at angle 90.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds SlicerStyleDark5 with style integer 8 (5 + 3). All other values match the Dark1
	 * builder.
	 */
	static SlicerStyle createSlicerStyleDark5(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark5", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// The region borders use 8, as in Light5.
		cd.setBorder(3, "thin", 4, 8, 0.0);
		cd.setBorder(4, "thin", 4, 8, 0.0);
		cd.setBorder(5, "thin", 4, 8, 0.0);
		cd.setBorder(0, "thin", 4, 8, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 8, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		// Element 1 uses 8 with 0.0 for indices 1 and 2 and for its borders.
		cd.setAttribute(1, 4, 8, 0.0);
		cd.setAttribute(2, 4, 8, 0.0);
		cd.setBorder(3, "thin", 4, 8, 0.0);
		cd.setBorder(4, "thin", 4, 8, 0.0);
		cd.setBorder(5, "thin", 4, 8, 0.0);
		cd.setBorder(0, "thin", 4, 8, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3 uses 8 with -0.249977111117893 at index 0 and 0.5999938962981048 elsewhere.
		cd.setAttribute(0, 4, 8, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 8, 0.5999938962981048);
		cd.setAttribute(2, 4, 8, 0.5999938962981048);
		cd.setBorder(3, "thin", 4, 8, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 8, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 8, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 8, 0.5999938962981048);
		style.setElement(3, cd);
		// This gradient is again shared by slots 4 to 7, with each slot getting its own
		// WorkbookCellStyle.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		return style;
	}

	/**
	 * Builds a style under the name string "SlicerStyleDark6" with style integer 9. That is 6 + 3,
	 * the rule the other Dark builders follow for their numbers, and apart from the integer this
	 * builder matches them.
	 */
	static SlicerStyle createSlicerStyleDark5Alt(Workbook3 book) {
		SlicerStyle style = new SlicerStyle(book.getPivotCaches(),
				"SlicerStyleDark6", book.getPictureManager());
		WorkbookCellStyle cd;
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBackground(ArgbColor.white());
		// Integer 9 on the region borders, the same value Light6 uses.
		cd.setBorder(3, "thin", 4, 9, 0.0);
		cd.setBorder(4, "thin", 4, 9, 0.0);
		cd.setBorder(5, "thin", 4, 9, 0.0);
		cd.setBorder(0, "thin", 4, 9, 0.0);
		style.setRegion(0, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		cd.setAttribute(0, 4, 1, 0.0);
		cd.setBorder(0, "thin", 4, 9, 0.0);
		style.setRegion(9, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 192, 192, 192).getArgb(), 0.0);
		style.setElement(0, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2,
				ArgbColor.fromArgbParts(255, 149, 149, 149).getArgb(), 0.0);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setAttribute(2, 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 223, 223, 223).getArgb(), 0.0);
		style.setElement(2, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 4, 0, 0.0);
		cd.setStyleFlags(1);
		// Element 1 uses 9 with 0.0 at indices 1 and 2 and on its four borders.
		cd.setAttribute(1, 4, 9, 0.0);
		cd.setAttribute(2, 4, 9, 0.0);
		cd.setBorder(3, "thin", 4, 9, 0.0);
		cd.setBorder(4, "thin", 4, 9, 0.0);
		cd.setBorder(5, "thin", 4, 9, 0.0);
		cd.setBorder(0, "thin", 4, 9, 0.0);
		style.setElement(1, cd);
		cd = new WorkbookCellStyle(book);
		// Element 3 uses 9 with -0.249977111117893 at index 0, then 0.5999938962981048 at indices
		// 1 and 2 and on the borders.
		cd.setAttribute(0, 4, 9, -0.249977111117893);
		cd.setStyleFlags(1);
		cd.setAttribute(1, 4, 9, 0.5999938962981048);
		cd.setAttribute(2, 4, 9, 0.5999938962981048);
		cd.setBorder(3, "thin", 4, 9, 0.5999938962981048);
		cd.setBorder(4, "thin", 4, 9, 0.5999938962981048);
		cd.setBorder(5, "thin", 4, 9, 0.5999938962981048);
		cd.setBorder(0, "thin", 4, 9, 0.5999938962981048);
		style.setElement(3, cd);
		// Same shared gradient as in every builder but Other2, applied below to slots 4 to 7.
		GradientSpec gs = new GradientSpec();
		gs.angle = 90;
		gs.offsets = new double[2];
		gs.colors = new ColorDefinition[2];
		gs.offsets[0] = 0;
		gs.colors[0] = new ColorDefinition(false);
		gs.colors[0].setRgb(2, ArgbColor.fromArgbParts(255, 248, 225, 98)
				.getArgb());
		gs.offsets[1] = 1;
		gs.colors[1] = new ColorDefinition(false);
		gs.colors[1].setRgb(2, ArgbColor.fromArgbParts(255, 252, 247, 224)
				.getArgb());
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(4, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(5, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(6, cd);
		cd = new WorkbookCellStyle(book);
		cd.setAttribute(0, 2, ArgbColor.fromArgbParts(255, 0, 0, 0).getArgb(), 0.0);
		GradientSpec.apply(gs, cd);
		cd.setBorder(3, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(4, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(5, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		cd.setBorder(0, "thin", 2,
				ArgbColor.fromArgbParts(255, 153, 153, 153).getArgb(), 0.0);
		style.setElement(7, cd);
		// The returned style carries the "SlicerStyleDark6" name literal passed to the constructor
		// at the start of this method.
		return style;
	}
}
