/*
 * Drawing node at depth 0 bound to a format state, with level starting at 1.
 */
package app.sheet;

class ShapeBinding extends DrawingNode {
    FormatState binding;
    int level = 1;

    ShapeBinding(Workbook workbook, Element element, FormatState formatState) {
        super(workbook, element, 0);
        this.binding = formatState;
    }
}
