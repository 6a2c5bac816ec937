/*
 * Sort key for a series: ascending by the series' order value, then by its index in the chart;
 * keys are equal only when both match, and any key sorts before null.
 */
package app.sheet;

class ZOrderKey implements Comparable {
    private Series element;

    ZOrderKey(Series element) {
        this.element = element;
    }

    Series getElement() {
        return this.element;
    }

    int getIndex() {
        return this.element.indexInChart();
    }

    @Override
    public int compareTo(Object o) {
        if (o == null)
            return -1;
        else {
            ZOrderKey other = (ZOrderKey)o;
            if (this.getPriority() == other.getPriority() && this.getIndex() == other.getIndex())
                return 0;
            else if (this.getPriority() > other.getPriority())
                return 1;
            else if (this.getPriority() < other.getPriority())
                return -1;
            else
                return this.getIndex() > other.getIndex() ? 1 : -1;
        }
    }

    int getPriority() {
        return this.element.getOrder();
    }
}
