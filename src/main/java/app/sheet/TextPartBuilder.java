/*
 * Carries a formula and entries; toNode builds a ChartFormula for a chart, binding the formula
 * when present and assigning the same entries list.
 */
package app.sheet;

import java.util.ArrayList;

class TextPartBuilder {
   String title;
   String formula;
   String alias;
   ArrayList entries;

   ChartFormula toNode(Chart chart, NodeOptions options) {
      ChartFormula node = new ChartFormula(chart);
      String formula = this.formula;
      if(formula != null) {
         FormulaBinder.bind(formula, node, options);
      }

      node.entries = this.entries;
      return node;
   }
}
