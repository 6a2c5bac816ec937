/*
 * Orders Block objects by ascending getOffsetX(), breaking ties by ascending getIndex(), and
 * returns 0 only when both values match.
 */
package app.sheet;

import java.util.Comparator;

class SeriesOrderComparator implements Comparator {

    // orders blocks by offset, then by index
    @Override
    public int compare(Object arg0, Object arg1) {
        // Arguments that are not Block objects make these casts throw a ClassCastException.
        Block sprInfo1 = (Block) arg0;
        Block sprInfo2 = (Block) arg1;

        if (sprInfo1.getOffsetX() > sprInfo2.getOffsetX()) {
            return 1;
        }

        if (sprInfo1.getOffsetX() == sprInfo2.getOffsetX()) {
            if (sprInfo1.getIndex() < sprInfo2.getIndex()) {
                return -1;
            }

            if (sprInfo1.getIndex() > sprInfo2.getIndex()) {
                return 1;
            }

            return 0;
        }

        return -1;
    }
}
