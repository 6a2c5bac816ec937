package app.sheet;

/**
 * Binds a chart part's formula text to its node: the text without a leading '=' and its token
 * bytes compiled with the chart sheet's formula context (Chart.resolveReferences compiles them
 * again once every sheet of the load is known).
 */
class FormulaBinder {
    static void bind(String formula, ChartFormula node, NodeOptions options) {
        String text = formula.length() > 0 && formula.charAt(0) == '=' ? formula.substring(1) : formula;
        node.text = text;
        node.data = node.chart.getSheet().getFormulaContext().compile(text);
    }
}
