/*
 * Builds the built-in pivot table styles as LayerNode items. createType splits a type number into
 * a level (light, medium, dark), a variant and a theme colour, then fill adds one
 * WorkbookCellStyle per table element through addChange. The level decides how the whole table,
 * header row and first row stripe look. The total row, first and last columns and first column
 * stripe follow with small level-based changes, and the pivot-only elements come last. The
 * numbered createTypeN methods only forward a fixed type to createType.
 */
package app.sheet;

/**
 * Built-in pivot table styles: type 0 is the plain "None" style (no elements), types 1 to 84 are
 * PivotStyleLight1-28, PivotStyleMedium1-28 and PivotStyleDark1-28. Each family of seven runs
 * over the text colour and the six accents of the theme (theme colours 1, 4..9). Every call builds
 * a new item bound to the book's style collection, like SlicerStyleFactory.
 */
class CellItemFactory {
	// Table style element types, as stored with each element (ST_TableStyleType order).
	static final int WHOLE_TABLE = 0, HEADER_ROW = 1, TOTAL_ROW = 2, FIRST_COLUMN = 3, LAST_COLUMN = 4,
			FIRST_ROW_STRIPE = 5, SECOND_ROW_STRIPE = 6, FIRST_COLUMN_STRIPE = 7, SECOND_COLUMN_STRIPE = 8,
			FIRST_SUBTOTAL_COLUMN = 13, FIRST_SUBTOTAL_ROW = 16, BLANK_ROW = 19,
			FIRST_ROW_SUBHEADING = 23, PAGE_FIELD_LABELS = 26, PAGE_FIELD_VALUES = 27;

	// Theme colour of the n-th member of a family of seven: text 1, then accents 1..6.
	static int themeColor(int member) {
		// Member 0 maps to 1, and members 1 to 6 map to 4 to 9; for example, member 3 gives 6.
		// createType keeps the member in 0..6 with % 7.
		return member == 0 ? 1 : 3 + member;
	}

	static LayerNode createType(Workbook3 book, int type) {
		// Type 0 is handled before the level arithmetic and gets an item with no elements.
		if (type == 0) {
			return new LayerNode(book.getPivotCaches(), "None");
		}
		// Each level holds 28 types and each family seven. Type 30 gives level 1, number 2,
		// variant 0 and theme colour 4; type 84 gives level 2, number 28, variant 3 and theme
		// colour 9. A type above 84 yields level 3 or more, which fill builds with its dark
		// branch.
		int level = (type - 1) / 28;
		int number = (type - 1) % 28 + 1;
		// The item's name comes from NameCodec.textOf for the type number, and fill is always
		// called with pivot true here.
		LayerNode item = new LayerNode(book.getPivotCaches(), NameCodec.textOf(type));
		fill(book, item, level, (number - 1) / 7, themeColor((number - 1) % 7), true);
		return item;
	}

	/**
	 * Adds the elements of one family: level 0 light, 1 medium, 2 dark; variant picks one of the
	 * family's four looks; color is the theme colour of the style; pivot adds the subtotal, subheading
	 * and page field elements that only pivot tables have.
	 */
	static void fill(Workbook3 book, LayerNode item, int level, int variant, int color, boolean pivot) {
		// cd is replaced by a fresh style before each addChange call, so no two elements are
		// handed the same style object.
		WorkbookCellStyle cd;
		// Light: the whole-table borders build up with the variant because the tests use >=.
		// Variant 0 sets border kinds 5 and 0, variant 1 adds 3 and 4, and variants 2 and 3 add 1
		// and 2 as well.
		if (level == 0) {
			cd = new WorkbookCellStyle(book);
			cd.setBorder(5, "thin", 4, color, 0.0);
			cd.setBorder(0, "thin", 4, color, 0.0);
			if (variant >= 1) {
				cd.setBorder(3, "thin", 4, color, 0.0);
				cd.setBorder(4, "thin", 4, color, 0.0);
			}
			if (variant >= 2) {
				cd.setBorder(1, "thin", 4, color, 0.0);
				cd.setBorder(2, "thin", 4, color, 0.0);
			}
			item.addChange(WHOLE_TABLE, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			// Variants 1 and 3 give the header a fill in the style colour (style flag 1 with
			// attributes 1 and 2). Variants 0 and 2 give it only a thin border of kind 5.
			if (variant == 1 || variant == 3) {
				cd.setAttribute(0, 4, 0, 0.0);
				cd.setStyleFlags(1);
				cd.setAttribute(1, 4, color, 0.0);
				cd.setAttribute(2, 4, color, 0.0);
			} else {
				cd.setBorder(5, "thin", 4, color, 0.0);
			}
			item.addChange(HEADER_ROW, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.setStyleFlags(1);
			cd.setAttribute(1, 4, color, 0.8);
			cd.setAttribute(2, 4, color, 0.8);
			item.addChange(FIRST_ROW_STRIPE, 1, cd);
		} else if (level == 1) {
			cd = new WorkbookCellStyle(book);
			cd.setStyleFlags(1);
			cd.setAttribute(1, 4, variant == 2 ? 0 : color, variant == 2 ? 0.0 : 0.8);
			cd.setAttribute(2, 4, variant == 2 ? 0 : color, variant == 2 ? 0.0 : 0.8);
			cd.setBorder(3, "thin", 4, variant == 1 ? 0 : color, variant == 1 ? 0.0 : 0.4);
			cd.setBorder(5, "thin", 4, variant == 1 ? 0 : color, variant == 1 ? 0.0 : 0.4);
			cd.setBorder(2, "thin", 4, variant == 1 ? 0 : color, variant == 1 ? 0.0 : 0.4);
			item.addChange(WHOLE_TABLE, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			cd.setAttribute(0, 4, 0, 0.0);
			cd.setStyleFlags(1);
			// Variant 2 gives the header theme colour 1 instead of the style colour; the other
			// variants keep the style colour.
			cd.setAttribute(1, 4, variant == 2 ? 1 : color, 0.0);
			cd.setAttribute(2, 4, variant == 2 ? 1 : color, 0.0);
			item.addChange(HEADER_ROW, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.setStyleFlags(1);
			// The stripe value is 0.4 for variant 3 and 0.6 otherwise. For example, type 50 (level
			// 1, number 22, variant 3, theme colour 1) gets 0.4.
			cd.setAttribute(1, 4, color, variant == 3 ? 0.4 : 0.6);
			cd.setAttribute(2, 4, color, variant == 3 ? 0.4 : 0.6);
			item.addChange(FIRST_ROW_STRIPE, 1, cd);
		} else {
			cd = new WorkbookCellStyle(book);
			cd.setAttribute(0, 4, 0, 0.0);
			cd.setStyleFlags(1);
			cd.setAttribute(1, 4, color, variant == 0 ? -0.25 : variant == 1 ? -0.5 : 0.0);
			cd.setAttribute(2, 4, color, variant == 0 ? -0.25 : variant == 1 ? -0.5 : 0.0);
			item.addChange(WHOLE_TABLE, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			cd.setAttribute(0, 4, 0, 0.0);
			cd.setStyleFlags(1);
			cd.setAttribute(1, 4, 1, 0.0);
			cd.setAttribute(2, 4, 1, 0.0);
			cd.setBorder(5, "medium", 4, 0, 0.0);
			item.addChange(HEADER_ROW, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.setStyleFlags(1);
			// Stripes are -0.5 for variant 0 and -0.25 for the other variants, the reverse order
			// of the whole-table values above.
			cd.setAttribute(1, 4, color, variant == 0 ? -0.5 : -0.25);
			cd.setAttribute(2, 4, color, variant == 0 ? -0.5 : -0.25);
			item.addChange(FIRST_ROW_STRIPE, 1, cd);
		}
		// The elements from here on are added for every level, after the three level-specific
		// ones.
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		// Dark styles get a medium total-row border in colour 0, while light and medium styles get
		// a double border in the style colour.
		cd.setBorder(3, level == 2 ? "medium" : "double", 4, level == 2 ? 0 : color, 0.0);
		item.addChange(TOTAL_ROW, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		item.addChange(FIRST_COLUMN, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.getTextFormat().setBold(true);
		item.addChange(LAST_COLUMN, 1, cd);
		cd = new WorkbookCellStyle(book);
		cd.setStyleFlags(1);
		// The first column stripe follows the level: -0.25 for dark and 0.8 otherwise. fill never
		// adds a second row stripe or a second column stripe.
		cd.setAttribute(1, 4, color, level == 2 ? -0.25 : 0.8);
		cd.setAttribute(2, 4, color, level == 2 ? -0.25 : 0.8);
		item.addChange(FIRST_COLUMN_STRIPE, 1, cd);
		// The pivot-only elements are appended last, so an item's elements run in order: level
		// block, shared block, pivot block.
		if (pivot) {
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			item.addChange(FIRST_SUBTOTAL_COLUMN, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			cd.setBorder(3, "thin", 4, color, 0.0);
			item.addChange(FIRST_SUBTOTAL_ROW, 1, cd);
			cd = new WorkbookCellStyle(book);
			// The blank row's border is the only border in the pivot block with a nonzero value
			// (0.4); the others use 0.0.
			cd.setBorder(5, "thin", 4, color, 0.4);
			item.addChange(BLANK_ROW, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.getTextFormat().setBold(true);
			item.addChange(FIRST_ROW_SUBHEADING, 1, cd);
			// Page field labels and page field values get the same four thin borders (kinds 0, 4,
			// 3 and 5) in the style colour.
			cd = new WorkbookCellStyle(book);
			cd.setBorder(0, "thin", 4, color, 0.0);
			cd.setBorder(4, "thin", 4, color, 0.0);
			cd.setBorder(3, "thin", 4, color, 0.0);
			cd.setBorder(5, "thin", 4, color, 0.0);
			item.addChange(PAGE_FIELD_LABELS, 1, cd);
			cd = new WorkbookCellStyle(book);
			cd.setBorder(0, "thin", 4, color, 0.0);
			cd.setBorder(4, "thin", 4, color, 0.0);
			cd.setBorder(3, "thin", 4, color, 0.0);
			cd.setBorder(5, "thin", 4, color, 0.0);
			item.addChange(PAGE_FIELD_VALUES, 1, cd);
		}
	}

	/**
	 * Each createTypeN forwards its fixed number to createType, and createType0 gives the
	 * element-less None style.
	 */
	static LayerNode createType0(Workbook3 book) {
		return createType(book, 0);
	}

	/**
	 * Type 1 is level 0, number 1, variant 0 and theme colour 1, the first light style.
	 */
	static LayerNode createType1(Workbook3 book) {
		return createType(book, 1);
	}

	static LayerNode createType2(Workbook3 book) {
		return createType(book, 2);
	}

	static LayerNode createType3(Workbook3 book) {
		return createType(book, 3);
	}

	static LayerNode createType4(Workbook3 book) {
		return createType(book, 4);
	}

	static LayerNode createType5(Workbook3 book) {
		return createType(book, 5);
	}

	static LayerNode createType6(Workbook3 book) {
		return createType(book, 6);
	}

	static LayerNode createType7(Workbook3 book) {
		return createType(book, 7);
	}

	static LayerNode createType8(Workbook3 book) {
		return createType(book, 8);
	}

	static LayerNode createType9(Workbook3 book) {
		return createType(book, 9);
	}

	static LayerNode createType10(Workbook3 book) {
		return createType(book, 10);
	}

	static LayerNode createType11(Workbook3 book) {
		return createType(book, 11);
	}

	static LayerNode createType12(Workbook3 book) {
		return createType(book, 12);
	}

	static LayerNode createType13(Workbook3 book) {
		return createType(book, 13);
	}

	static LayerNode createType14(Workbook3 book) {
		return createType(book, 14);
	}

	static LayerNode createType15(Workbook3 book) {
		return createType(book, 15);
	}

	static LayerNode createType16(Workbook3 book) {
		return createType(book, 16);
	}

	static LayerNode createType17(Workbook3 book) {
		return createType(book, 17);
	}

	static LayerNode createType18(Workbook3 book) {
		return createType(book, 18);
	}

	static LayerNode createType19(Workbook3 book) {
		return createType(book, 19);
	}

	static LayerNode createType20(Workbook3 book) {
		return createType(book, 20);
	}

	static LayerNode createType21(Workbook3 book) {
		return createType(book, 21);
	}

	static LayerNode createType22(Workbook3 book) {
		return createType(book, 22);
	}

	static LayerNode createType23(Workbook3 book) {
		return createType(book, 23);
	}

	static LayerNode createType24(Workbook3 book) {
		return createType(book, 24);
	}

	static LayerNode createType25(Workbook3 book) {
		return createType(book, 25);
	}

	static LayerNode createType26(Workbook3 book) {
		return createType(book, 26);
	}

	static LayerNode createType27(Workbook3 book) {
		return createType(book, 27);
	}

	static LayerNode createType28(Workbook3 book) {
		return createType(book, 28);
	}

	/**
	 * Type 29 starts the medium level: (29 - 1) / 28 = 1 and number 1, so it has variant 0 and
	 * theme colour 1.
	 */
	static LayerNode createType29(Workbook3 book) {
		return createType(book, 29);
	}

	static LayerNode createType30(Workbook3 book) {
		return createType(book, 30);
	}

	static LayerNode createType31(Workbook3 book) {
		return createType(book, 31);
	}

	static LayerNode createType32(Workbook3 book) {
		return createType(book, 32);
	}

	static LayerNode createType33(Workbook3 book) {
		return createType(book, 33);
	}

	static LayerNode createType34(Workbook3 book) {
		return createType(book, 34);
	}

	static LayerNode createType35(Workbook3 book) {
		return createType(book, 35);
	}

	static LayerNode createType36(Workbook3 book) {
		return createType(book, 36);
	}

	static LayerNode createType37(Workbook3 book) {
		return createType(book, 37);
	}

	static LayerNode createType38(Workbook3 book) {
		return createType(book, 38);
	}

	static LayerNode createType39(Workbook3 book) {
		return createType(book, 39);
	}

	static LayerNode createType40(Workbook3 book) {
		return createType(book, 40);
	}

	static LayerNode createType41(Workbook3 book) {
		return createType(book, 41);
	}

	static LayerNode createType42(Workbook3 book) {
		return createType(book, 42);
	}

	static LayerNode createType43(Workbook3 book) {
		return createType(book, 43);
	}

	static LayerNode createType44(Workbook3 book) {
		return createType(book, 44);
	}

	static LayerNode createType45(Workbook3 book) {
		return createType(book, 45);
	}

	static LayerNode createType46(Workbook3 book) {
		return createType(book, 46);
	}

	static LayerNode createType47(Workbook3 book) {
		return createType(book, 47);
	}

	static LayerNode createType48(Workbook3 book) {
		return createType(book, 48);
	}

	static LayerNode createType49(Workbook3 book) {
		return createType(book, 49);
	}

	static LayerNode createType50(Workbook3 book) {
		return createType(book, 50);
	}

	static LayerNode createType51(Workbook3 book) {
		return createType(book, 51);
	}

	static LayerNode createType52(Workbook3 book) {
		return createType(book, 52);
	}

	static LayerNode createType53(Workbook3 book) {
		return createType(book, 53);
	}

	static LayerNode createType54(Workbook3 book) {
		return createType(book, 54);
	}

	static LayerNode createType55(Workbook3 book) {
		return createType(book, 55);
	}

	static LayerNode createType56(Workbook3 book) {
		return createType(book, 56);
	}

	/**
	 * Type 57 starts the dark level: (57 - 1) / 28 = 2 and number 1, so it has variant 0 and theme
	 * colour 1.
	 */
	static LayerNode createType57(Workbook3 book) {
		return createType(book, 57);
	}

	static LayerNode createType58(Workbook3 book) {
		return createType(book, 58);
	}

	static LayerNode createType59(Workbook3 book) {
		return createType(book, 59);
	}

	static LayerNode createType60(Workbook3 book) {
		return createType(book, 60);
	}

	static LayerNode createType61(Workbook3 book) {
		return createType(book, 61);
	}

	static LayerNode createType62(Workbook3 book) {
		return createType(book, 62);
	}

	static LayerNode createType63(Workbook3 book) {
		return createType(book, 63);
	}

	static LayerNode createType64(Workbook3 book) {
		return createType(book, 64);
	}

	static LayerNode createType65(Workbook3 book) {
		return createType(book, 65);
	}

	static LayerNode createType66(Workbook3 book) {
		return createType(book, 66);
	}

	static LayerNode createType67(Workbook3 book) {
		return createType(book, 67);
	}

	static LayerNode createType68(Workbook3 book) {
		return createType(book, 68);
	}

	static LayerNode createType69(Workbook3 book) {
		return createType(book, 69);
	}

	static LayerNode createType70(Workbook3 book) {
		return createType(book, 70);
	}

	static LayerNode createType71(Workbook3 book) {
		return createType(book, 71);
	}

	static LayerNode createType72(Workbook3 book) {
		return createType(book, 72);
	}

	static LayerNode createType73(Workbook3 book) {
		return createType(book, 73);
	}

	static LayerNode createType74(Workbook3 book) {
		return createType(book, 74);
	}

	static LayerNode createType75(Workbook3 book) {
		return createType(book, 75);
	}

	static LayerNode createType76(Workbook3 book) {
		return createType(book, 76);
	}

	static LayerNode createType77(Workbook3 book) {
		return createType(book, 77);
	}

	static LayerNode createType78(Workbook3 book) {
		return createType(book, 78);
	}

	static LayerNode createType79(Workbook3 book) {
		return createType(book, 79);
	}

	static LayerNode createType80(Workbook3 book) {
		return createType(book, 80);
	}

	static LayerNode createType81(Workbook3 book) {
		return createType(book, 81);
	}

	static LayerNode createType82(Workbook3 book) {
		return createType(book, 82);
	}

	static LayerNode createType83(Workbook3 book) {
		return createType(book, 83);
	}

	/**
	 * Type 84 ends the range at level 2, number 28, variant 3 and theme colour 9.
	 */
	static LayerNode createType84(Workbook3 book) {
		return createType(book, 84);
	}
}
