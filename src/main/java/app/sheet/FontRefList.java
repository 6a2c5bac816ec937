package app.sheet;

/**
 * The rich texts of a sheet whose fonts are linked to the workbook's font table when the
 * workbook is written (Workbook3.updateChartSheets).
 */
class FontRefList extends ListBase {

    FontRefList() {
    }

    int add(LineDocument text) {
        BlobBuffer.add(this.items, new FontRef(text));
        return this.items.size() - 1;
    }

    @Override
    public FontRef get(int index) {
        return (FontRef) this.items.get(index);
    }

    static class FontRef {
        private final LineDocument target;

        FontRef(LineDocument target) {
            this.target = target;
        }

        LineDocument getTarget() {
            return this.target;
        }
    }
}
