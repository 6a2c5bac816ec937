package app.sheet;

/**
 * Resolves the sheet qualifier of a reference (the text before '!': Sheet1, 'My Sheet' or
 * [Book.xlsx]Sheet1) against a workbook's books and link table.
 */
final class ReferenceParser {
    private ReferenceParser() {
    }

    /**
     * The link table entry of the sheet, the book (the workbook's own book, or the name table entry
     * of the book in brackets) and the sheet's index in that book; null when the book or the sheet
     * is not known. With create a missing link table entry is added.
     */
    static int[] parse(Workbook3 workbook, String qualifier, boolean create) {
        String text = qualifier;
        if (text.length() > 1 && text.charAt(0) == '\'' && text.charAt(text.length() - 1) == '\'') {
            text = text.substring(1, text.length() - 1).replace("''", "'");
        }
        int book = workbook.getOwnBookIndex();
        String sheetName = text;
        int sheet = -1;
        int close = text.lastIndexOf(']');
        if (text.length() > 0 && text.charAt(0) == '[' && close > 0) {
            String bookName = text.substring(1, close);
            sheetName = text.substring(close + 1);
            NameTable table = workbook.getNameTable();
            book = -1;
            for (int i = 0; i < table.getCount() && book < 0; i++) {
                ObjectEntry entry = table.getRecord(i);
                if (entry.getType() != 1 && StringCodec.sameText(entry.getName(), bookName)) {
                    book = i;
                }
            }
            if (book < 0) {
                return null;
            }
            String[] names = table.getRecord(book).getSheetNames();
            for (int i = 0; names != null && i < names.length && sheet < 0; i++) {
                if (StringCodec.sameText(names[i], sheetName)) {
                    sheet = i;
                }
            }
        } else {
            Sheet found = workbook.findSheetByName(sheetName);
            if (found != null) {
                sheet = found.getIndex();
            }
        }
        if (sheet < 0) {
            return null;
        }
        int ref = create ? workbook.getLinkTable().getExternSheetIndex(book, sheet)
                : workbook.getLinkTable().findSheetRef(book, sheet, sheet);
        return new int[] { ref, book, sheet };
    }
}
