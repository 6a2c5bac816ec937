/*
 * Holds thirty Pane slots for one Chart, each built on demand by its matching getter and then
 * reused. Every getter runs the same check: a null slot gets new Pane(owner), and later calls
 * return that same object, so callers can keep the reference across calls. All panes are
 * constructed with the owner given to the constructor; the number in a getter's name only selects
 * its slot.
 */
package app.sheet;

// creates each pane on its first request

class LazyPaneHolder {
    /**
     * Each slot stays null until its getter is first called. Only the getters assign these fields,
     * so a null slot means that pane was never requested.
     */
    private Pane pane4;
    private Pane pane5;
    private Pane pane6;
    private Pane pane13;
    private Pane pane8;
    private Pane pane122;
    private Pane pane132;
    private Pane pane10;
    private Pane pane14;
    private Pane pane15;
    private Pane pane9;
    private Pane pane16;
    private Pane pane17;
    private Pane pane18;
    private Pane pane19;
    private Pane pane20;
    private Pane pane21;
    private Pane pane22;
    private Pane pane23;
    private Pane pane24;
    private Pane pane25;
    private Pane pane26;
    private Pane pane27;
    private Pane pane28;
    private Pane pane11;
    private Pane pane29;
    private Pane pane302;
    private Pane pane30;
    private Pane pane52;
    private Pane pane12;
    /**
     * Chart handed to every Pane this holder creates; it is assigned only in the constructor.
     */
    private Chart owner;

    /**
     * Creates no panes itself, so building a holder costs only storing the owner reference.
     */
    public LazyPaneHolder(Chart owner_) {
        owner = owner_;
    }

    /**
     * Lazy pattern shared by every getter below: the Pane is constructed on the first request
     * rather than when the holder is built, and each later call returns the stored instance.
     */
    public Pane getPane30() {
        if (pane30 == null) {
            pane30 = new Pane(owner);
        }
        return pane30;
    }

    public Pane getPane5() {
        if (pane5 == null) {
            pane5 = new Pane(owner);
        }
        return pane5;
    }

    public Pane getPane6() {
        if (pane6 == null) {
            pane6 = new Pane(owner);
        }
        return pane6;
    }

    public Pane getPane4() {
        if (pane4 == null) {
            pane4 = new Pane(owner);
        }
        return pane4;
    }

    public Pane getPane52() {
        if (pane52 == null) {
            pane52 = new Pane(owner);
        }
        return pane52;
    }

    public Pane getPane12() {
        if (pane12 == null) {
            pane12 = new Pane(owner);
        }
        return pane12;
    }

    public Pane getPane13() {
        if (pane13 == null) {
            pane13 = new Pane(owner);
        }
        return pane13;
    }

    public Pane getPane8() {
        if (pane8 == null) {
            pane8 = new Pane(owner);
        }
        return pane8;
    }

    public Pane getPane9() {
        if (pane9 == null) {
            pane9 = new Pane(owner);
        }
        return pane9;
    }

    public Pane getPane10() {
        if (pane10 == null) {
            pane10 = new Pane(owner);
        }
        return pane10;
    }

    public Pane getPane11() {
        if (pane11 == null) {
            pane11 = new Pane(owner);
        }
        return pane11;
    }

    public Pane getPane122() {
        if (pane122 == null) {
            pane122 = new Pane(owner);
        }
        return pane122;
    }

    public Pane getPane132() {
        if (pane132 == null) {
            pane132 = new Pane(owner);
        }
        return pane132;
    }

    public Pane getPane14() {
        if (pane14 == null) {
            pane14 = new Pane(owner);
        }
        return pane14;
    }

    public Pane getPane15() {
        if (pane15 == null) {
            pane15 = new Pane(owner);
        }
        return pane15;
    }

    public Pane getPane16() {
        if (pane16 == null) {
            pane16 = new Pane(owner);
        }
        return pane16;
    }

    public Pane getPane17() {
        if (pane17 == null) {
            pane17 = new Pane(owner);
        }
        return pane17;
    }

    public Pane getPane18() {
        if (pane18 == null) {
            pane18 = new Pane(owner);
        }
        return pane18;
    }

    public Pane getPane19() {
        if (pane19 == null) {
            pane19 = new Pane(owner);
        }
        return pane19;
    }

    public Pane getPane20() {
        if (pane20 == null) {
            pane20 = new Pane(owner);
        }
        return pane20;
    }

    public Pane getPane21() {
        if (pane21 == null) {
            pane21 = new Pane(owner);
        }
        return pane21;
    }

    public Pane getPane22() {
        if (pane22 == null) {
            pane22 = new Pane(owner);
        }
        return pane22;
    }

    public Pane getPane23() {
        if (pane23 == null) {
            pane23 = new Pane(owner);
        }
        return pane23;
    }

    public Pane getPane24() {
        if (pane24 == null) {
            pane24 = new Pane(owner);
        }
        return pane24;
    }

    public Pane getPane25() {
        if (pane25 == null) {
            pane25 = new Pane(owner);
        }
        return pane25;
    }

    public Pane getPane26() {
        if (pane26 == null) {
            pane26 = new Pane(owner);
        }
        return pane26;
    }

    public Pane getPane27() {
        if (pane27 == null) {
            pane27 = new Pane(owner);
        }
        return pane27;
    }

    public Pane getPane28() {
        if (pane28 == null) {
            pane28 = new Pane(owner);
        }
        return pane28;
    }

    public Pane getPane29() {
        if (pane29 == null) {
            pane29 = new Pane(owner);
        }
        return pane29;
    }

    /**
     * The field list and the getters are in different orders, but each getter reads and writes
     * only its own field.
     */
    public Pane getPane302() {
        if (pane302 == null) {
            pane302 = new Pane(owner);
        }
        return pane302;
    }
}
