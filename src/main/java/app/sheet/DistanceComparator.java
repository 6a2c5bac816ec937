package app.sheet;

import java.util.Comparator;

/**
 * Orders Slot2 by ascending weight. Equal weights compare as 0.
 */
class DistanceComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        Slot2 slot1 = (Slot2) obj1;
        Slot2 slot2 = (Slot2) obj2;
        if(slot1.getWeight() < slot2.getWeight()) {
            return -1;
        } else {
            return slot1.getWeight() > slot2.getWeight() ? 1 : 0;
        }
    }
}
