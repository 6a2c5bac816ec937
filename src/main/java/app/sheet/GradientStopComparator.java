package app.sheet;

import java.util.Comparator;

/**
 * Orders gradient stops by position (StyledItem.getOpacity), lowest first.
 */
class GradientStopComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return Float.compare(((StyledItem) a).getOpacity(), ((StyledItem) b).getOpacity());
    }
}
