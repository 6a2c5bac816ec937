package app.sheet;

/**
 * A spinner form control (kind 16).
 */
class ParamVarInfo extends Shape {
    ParamVarInfo(ElementList elements) {
        super(elements, 16, elements);
    }
}
