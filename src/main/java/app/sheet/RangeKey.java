/*
 * Orders keys by start and end, treating an end of -10000 specially. Equal start and end give 0.
 * Two -10000 ends order by start, and two other ends order by end, then start. When only one end
 * is -10000, the key with the larger end sorts first, so (0,5) precedes (3,-10000). A null
 * argument gives -1.
 */
package app.sheet;

class RangeKey implements Comparable {

    private int start, end;

    public RangeKey(int start, int end) {
        this.start = start;
        this.end = end;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    @Override
    public int compareTo(Object arg0) {
        if (arg0 == null) {
			return -1;
		}

        RangeKey cmp = (RangeKey) arg0;

        if (start == cmp.start && getEnd() == cmp.getEnd()) {
			return 0;
		}

        if (getEnd() == -10000 && cmp.getEnd() == -10000) {
            if (start > cmp.start) {
				return 1;
			} else {
				return -1;
			}
        } else if (getEnd() != -10000 && cmp.getEnd() != -10000) {

            if (getEnd() > cmp.getEnd()) {
                return 1;
            } else if (getEnd() == cmp.getEnd() && start > cmp.start) {
                return 1;
            } else {
                return -1;
            }
        } else {

            if (getEnd() > cmp.getEnd()) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
