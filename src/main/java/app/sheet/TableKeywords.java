package app.sheet;

/**
 * The words of the special items of structured references (written after '#': [#All],
 * [#Headers], [#Data], [#Totals]) that localized formulas use.
 */
class TableKeywords {
    private String all = "All";
    private String headers = "Headers";
    private String data = "Data";
    private String totals = "Totals";

    String getAllKeyword() {
        return this.all;
    }

    String getHeadersKeyword() {
        return this.headers;
    }

    String getDataKeyword() {
        return this.data;
    }

    String getTotalsKeyword() {
        return this.totals;
    }
}
