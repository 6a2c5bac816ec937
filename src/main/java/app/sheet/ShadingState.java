/*
 * Holds the layer, pattern and clip used while shading a cell range, and picks the layer in
 * resolveBrush from the evaluator's mode and its format's stride and limit. update refreshes the
 * layer and clip from an evaluator. copy hands the same layer and clip objects to a new state
 * after hiding them, and freeze makes them visible again.
 */
package app.sheet;

class ShadingState {
    Evaluator pattern;
    Transformer layer;
    Visibility clip;

    /**
     * Returns the range, expanded when merged, and sets layer: mode 1 needs a stride above 1 and
     * mode 2 a limit above 1, and the other value then picks a SparseSlots (above 1) or the range
     * itself. Mode 3 always uses the range; every other case, such as mode 1 with stride 1, ends
     * at NoOpBorder with the range returned unexpanded.
     */
    CellRangeCursor resolveBrush(CellRangeCursor range, CellEvaluator evaluator) {
        switch (evaluator.mode) {
            case 1:
                if (evaluator.format.getStride() > 1) {
                    if (range.isMerged()) {
                        range = BrushUtils.expandRange(range, evaluator);
                    }
                    if (evaluator.format.getLimit() > 1) {
                        // The SparseSlots is created once and then reused on later calls of the
                        // same mode. Mode 1 builds it with false, mode 2 with true.
                        if (!(layer instanceof SparseSlots) || layer.getType() != 1) {
                            layer = new SparseSlots(evaluator, false);
                        }
                        layer.apply(evaluator, range);
                    } else {
                        layer = range;
                    }
                    return range;
                }
                break;
            case 2:
                if (evaluator.format.getLimit() > 1) {
                    if (range.isMerged()) {
                        range = BrushUtils.expandRange(range, evaluator);
                    }
                    if (evaluator.format.getStride() > 1) {
                        if (!(layer instanceof SparseSlots) || layer.getType() != 2) {
                            layer = new SparseSlots(evaluator, true);
                        }
                        layer.apply(evaluator, range);
                    } else {
                        layer = range;
                    }
                    return range;
                }
                break;
            case 3:
                if (range.isMerged()) {
                    range = BrushUtils.expandRange(range, evaluator);
                }
                layer = range;
                return range;
            default:
                break;
        }
        layer = NoOpBorder.INSTANCE;
        return range;
    }

    void reset() {
        pattern = null;
        layer = null;
        clip = null;
    }

    void update(CellEvaluator evaluator) {
        Transformer next;
        Transformer transformer = layer;
        if (transformer != null) {
            // derive may return the current layer or a new one; only a new one is made visible and
            // stored before the evaluator's state is copied into it.
            next = transformer.derive(evaluator);
            if (layer != next) {
                next.setVisible(true);
                layer = next;
            }
            layer.copyFrom(evaluator);
        }
        Visibility visibility = clip;
        if (visibility != null) {
            visibility.copyFrom(evaluator);
        }
    }

    void invalidate(CellEvaluator evaluator, int index, int count, boolean flag) {
        pattern = null;
        update(evaluator);
    }

    ShadingState copy() {
        ShadingState shadingState = new ShadingState();
        Evaluator evaluator = pattern;
        if (evaluator != null) {
            shadingState.pattern = evaluator.copy();
        }
        // Layer and clip are shared with the copy rather than duplicated, so hiding them here
        // hides them for both states until freeze shows them again.
        if (layer != null) {
            layer.setVisible(false);
            shadingState.layer = layer;
        }
        if (clip != null) {
            clip.setVisible(false);
            shadingState.clip = clip;
        }
        return shadingState;
    }

    void freeze() {
        if (layer != null) {
            layer.setVisible(true);
        }
        if (clip != null) {
            clip.setVisible(true);
        }
    }
}
