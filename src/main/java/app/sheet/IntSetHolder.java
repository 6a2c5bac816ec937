/*
 * Gathers ids into a SortedIntSet and reports an enabled flag fixed at construction; addId always
 * returns true, and toIdArray gives null, not an empty array, when no id was added.
 */
package app.sheet;

class IntSetHolder implements IdCollector {
    private SortedIntSet ids = new SortedIntSet();
    private boolean enabled;

    IntSetHolder(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean addId(int id) {
        this.ids.add(id);
        return true;
    }

    public int[] toIdArray() {
        int[] result;
        if (this.ids.size() > 0) {
            result = this.ids.toArray();
        } else {
            result = null;
        }

        return result;
    }
}
