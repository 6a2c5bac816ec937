/*
 * Comparator used to sort ColorStop objects.
 */
package app.sheet;

import java.util.Comparator;

/**
 * Orders ColorStop by ascending weight. Equal weights compare as 0.
 */
class DistanceComparator implements Comparator {

    /**
     * Both arguments are cast to ColorStop, so any other element type throws ClassCastException. A
     * result of 0 leaves equal-weight stops in whatever order the sort keeps.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        ColorStop slot1 = (ColorStop) obj1;
        ColorStop slot2 = (ColorStop) obj2;
        if(slot1.getWeight() < slot2.getWeight()) {
            return -1;
        } else {
            return slot1.getWeight() > slot2.getWeight() ? 1 : 0;
        }
    }
}
