package app.sheet;

/**
 * Built-in table styles: types 1 to 60 are TableStyleLight1-21, TableStyleMedium1-28 and
 * TableStyleDark1-11. Light and medium run in families of seven over the text colour and the six
 * accents; the dark styles 8-11 pair the text colour and accents two by two. The elements are the
 * same looks as the pivot styles' (CellItemFactory.fill) without the pivot-only elements.
 */
class ChartItemFactory {
	static LayerNode createType(Workbook3 book, int type) {
		String name = app.util.ValueConverter.toName(type);
		int level;
		int variant;
		int color;
		if (type <= 21) {
			level = 0;
			variant = (type - 1) / 7;
			color = CellItemFactory.themeColor((type - 1) % 7);
		} else if (type <= 49) {
			level = 1;
			variant = (type - 22) / 7;
			color = CellItemFactory.themeColor((type - 22) % 7);
		} else {
			int number = type - 49;
			level = 2;
			variant = number <= 7 ? 0 : 1;
			color = number <= 7 ? CellItemFactory.themeColor(number - 1) : CellItemFactory.themeColor(2 * (number - 8));
		}
		LayerNode item = new LayerNode(book.getPivotCaches(), name);
		CellItemFactory.fill(book, item, level, variant, color, false);
		return item;
	}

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
}
