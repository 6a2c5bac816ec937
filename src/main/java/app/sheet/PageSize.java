/*
 * Page settings of fourteen comparable fields plus an unset flag, with nine shared preset
 * instances. copyFrom copies every field. sameAs compares all of them except unset.
 * findMatchingPreset uses presetOf to compare the current settings against each preset and reports
 * the code of the one that matches. Instances built with the no-argument constructor stay unset
 * and report code 0.
 */
package app.sheet;

public class PageSize {

    int height;
    double offsetY;
    double margin;
    /**
     * Set only by the no-argument constructor, carried over by copyFrom and ignored by sameAs;
     * while it is true, findMatchingPreset returns 0 whatever the other fields hold.
     */
    boolean unset;

    int maxValue;
    boolean fitToPage;
    double offsetX;
    int width;
    int rotationIndex;
    double minValue;
    int limit;
    int gap;
    double scale;
    int orientation;
    double maxExtent;

    /**
     * Default: unset, with width, height, gap, margin, offsets, scale and rotationIndex at zero,
     * and maxValue, limit, minValue and maxExtent at 100000.
     */
    PageSize() {
        this.unset = true;
        this.orientation = 0;
        this.maxValue = 100000;
        this.fitToPage = true;
        this.limit = 100000;
        this.minValue = 100000.0;
        this.maxExtent = 100000.0;
    }

    /**
     * Arguments are stored out of order: v1 width, v2 limit, v3 height, v4 maxValue, v5 gap, v6
     * margin, v7 maxExtent, v8 orientation, v9 fitToPage; offsets, scale and rotationIndex stay
     * zero and minValue is 100000.
     */
    PageSize(int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8, boolean v9) {
        this.minValue = 100000.0;
        this.unset = false;
        this.width = v1;
        this.limit = v2;
        this.height = v3;
        this.maxValue = v4;
        this.margin = v6;
        this.maxExtent = v7;
        this.orientation = v8;
        this.fitToPage = v9;
        this.gap = v5;
    }

    /**
     * Maps preset codes 2 to 10 to their shared instances; any other code gives null.
     */
    private static PageSize presetOf(int preset) {
        switch (preset) {
            case 2: return PageSize.smallPage;
            case 3: return PageSize.mediumPage;
            case 4: return PageSize.largePage;
            case 5: return PageSize.tallPage;
            case 6: return PageSize.tallPageWide;
            case 7: return PageSize.wideFormat;
            case 8: return PageSize.narrowFormat;
            case 9: return PageSize.mediumWide;
            case 10: return PageSize.extraWide;
            default: return null;
        }
    }

    /**
     * Copies all fifteen fields, unset included, so the copy also answers findMatchingPreset the
     * same way.
     */
    void copyFrom(PageSize other) {
        this.unset = other.unset;
        this.width = other.width;
        this.margin = other.margin;
        this.gap = other.gap;
        this.height = other.height;
        this.maxValue = other.maxValue;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.fitToPage = other.fitToPage;
        this.orientation = other.orientation;
        this.limit = other.limit;
        this.rotationIndex = other.rotationIndex;
        this.scale = other.scale;
        this.minValue = other.minValue;
        this.maxExtent = other.maxExtent;
    }

    /**
     * Double fields are compared with !=, so 0.0 and -0.0 count as equal here.
     */
    boolean sameAs(PageSize spec) {
        if (this.width != spec.width) return false;
        if (this.margin != spec.margin) return false;
        if (this.gap != spec.gap) return false;
        if (this.height != spec.height) return false;
        if (this.maxValue != spec.maxValue) return false;
        if (this.offsetX != spec.offsetX) return false;
        if (this.offsetY != spec.offsetY) return false;
        if (this.fitToPage != spec.fitToPage) return false;
        if (this.orientation != spec.orientation) return false;
        if (this.limit != spec.limit) return false;
        if (this.rotationIndex != spec.rotationIndex) return false;
        if (this.scale != spec.scale) return false;
        if (this.minValue != spec.minValue) return false;
        return this.maxExtent == spec.maxExtent;
    }

    /**
     * Returns 0 when unset, the code of the preset whose fields all match, or 1 when none does.
     * The nine presets differ pairwise in limit, height, maxValue or gap, so at most one can match
     * and the order of the checks does not change the result.
     */
    public int findMatchingPreset() {
        if (this.unset) {
            return 0;
        }
        if (this.sameAs(PageSize.presetOf(7))) {
            return 7;
        }
        if (this.sameAs(PageSize.presetOf(10))) {
            return 10;
        }
        if (this.sameAs(PageSize.presetOf(4))) {
            return 4;
        }
        if (this.sameAs(PageSize.presetOf(6))) {
            return 6;
        }
        if (this.sameAs(PageSize.presetOf(9))) {
            return 9;
        }
        if (this.sameAs(PageSize.presetOf(3))) {
            return 3;
        }
        if (this.sameAs(PageSize.presetOf(5))) {
            return 5;
        }
        if (this.sameAs(PageSize.presetOf(8))) {
            return 8;
        }
        if (this.sameAs(PageSize.presetOf(2))) {
            return 2;
        }
        return 1;
    }

    /**
     * All nine share width 6350, margin 5400000, maxExtent -100000, orientation 1 and fitToPage
     * false, and differ only in limit, height, maxValue and gap; smallPage alone has limit 52000.
     */
    static PageSize smallPage = new PageSize(6350, 52000, 300, 35000, 0, 5400000, -100000, 1, false);
    static PageSize mediumPage = new PageSize(6350, 50000, 300, 55000, 0, 5400000, -100000, 1, false);
    static PageSize largePage = new PageSize(6350, 50000, 300, 90000, 0, 5400000, -100000, 1, false);
    static PageSize tallPage = new PageSize(6350, 50000, 300, 38500, 50800, 5400000, -100000, 1, false);
    static PageSize tallPageWide = new PageSize(6350, 50000, 300, 55500, 50800, 5400000, -100000, 1, false);
    static PageSize wideFormat = new PageSize(6350, 50000, 300, 90000, 50800, 5400000, -100000, 1, false);
    static PageSize narrowFormat = new PageSize(6350, 50000, 275, 40000, 101600, 5400000, -100000, 1, false);
    static PageSize mediumWide = new PageSize(6350, 50000, 300, 55500, 101600, 5400000, -100000, 1, false);
    static PageSize extraWide = new PageSize(6350, 50000, 295, 92000, 101600, 5400000, -100000, 1, false);
}
