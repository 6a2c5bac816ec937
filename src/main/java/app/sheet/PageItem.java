package app.sheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One output page: the sheet and the layout state it shows, its printed page number, the options
 * and engine that draw it, and its paper size in inches (from the sheet's page setup). A page
 * made by ofSize has no sheet and is drawn blank (passThrough).
 */
public class PageItem {
    Sheet sheet;
    PrintedPageLayout state;
    int pageNumber;
    int pageCount;
    ArrayList states;
    ImagePrintOptions options;
    DocumentExporter exporter;
    int index;
    CellEvaluator engine;
    StyleConfig styleConfig;
    double widthInches = 8.267716535433072;
    double heightInches = 11.692913385826772;
    boolean passThrough;
    HashMap targets;
    HashMap seen;
    HashMap fields;
    HashMap values;
    HashMap types;

    PageItem(Sheet sheet, PrintedPageLayout state, int pageNumber, int pageCount, ArrayList states, ImagePrintOptions options,
             DocumentExporter exporter, int index, CellEvaluator engine, StyleConfig styleConfig) {
        this.sheet = sheet;
        this.state = state;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.states = states;
        this.options = options;
        this.exporter = exporter;
        this.index = index;
        this.engine = engine;
        this.styleConfig = styleConfig;
        if (sheet != null) {
            double[] w = new double[]{this.widthInches};
            double[] h = new double[]{this.heightInches};
            PageSizer.applySize(sheet.getPageSetup(), w, h);
            this.widthInches = w[0];
            this.heightInches = h[0];
        }
    }

    PageItem(double widthInches, double heightInches) {
        this.widthInches = widthInches;
        this.heightInches = heightInches;
        this.passThrough = true;
    }

    static PageItem ofSize(double widthInches, double heightInches) {
        return new PageItem(widthInches, heightInches);
    }

    public double getWidthInches() {
        return this.widthInches;
    }

    public double getHeightInches() {
        return this.heightInches;
    }

    public boolean isPassThrough() {
        return this.passThrough;
    }

    /** The page's laid-out drawing; null for a blank page. */
    public docx.render.FillResult getContent() {
        return this.state == null ? null : this.state.fillStyle;
    }
}
