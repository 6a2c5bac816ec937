/*
 * Holds a count and a weight fixed at construction; only the count has a getter.
 */
package app.sheet;

public class Sample2 {
    private int count;
    private double weight;

    public Sample2(int i, double d) {
        this.count = i;
        this.weight = d;
    }

    public int getCount() {
        return this.count;
    }
}
