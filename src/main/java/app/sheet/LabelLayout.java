package app.sheet;

/**
 * Placement of the data labels of a board's areas (SeriesPathBuilder): a label's anchor stands
 * this far above its point, the label padding (LabelUtil.padding).
 */
final class LabelLayout {

    static final float verticalOffset = LabelUtil.padding;

    private LabelLayout() {
    }
}
