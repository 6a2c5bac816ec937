/*
 * Empty abstract base that gives chart elements the Plot type.
 */
package app.sheet;

abstract class AbstractChartElement implements Plot {
    public AbstractChartElement() {
    }
}
