/*
 * Writes one drawing shape as XML under the dsp prefix, choosing a connector element or a plain
 * shape element from the shape itself. write emits the optional model id, then the common parts,
 * the transform and the fill and line. Non-connectors with a text body also get the text body and,
 * when the context carries both a model id and text bounds, a text transform after it. The id on
 * the non-visual properties element comes from the context's id info when present, otherwise from
 * the shape's index.
 */
package app.sheet;

import text.TextUtil;
import app.util.IntFormatter;

class DrawingShapeWriter extends BaseShapeWriter {
    DrawingShapeWriter(ShapeEntry drawingContext) {
        super(drawingContext);
        this.prefix = "dsp";
    }

    @Override // app.sheet.BaseShapeWriter
    void write(TextWriter textWriter) throws Exception {
        boolean isConnector = BaseShapeWriter.isConnector(this.shape);
        textWriter.startElement(this.prefix + (isConnector ? ":cxnSp" : ":sp"));
        if (this.context.modelId != null) {
            textWriter.attribute("modelId", this.context.modelId);
        }
        writeCommon(textWriter, false, isConnector, false);
        writeTransform(textWriter);
        writeFillAndLine(textWriter);
        if (!isConnector && this.shape.textBody != null) {
            TextBodyWriter textBodyWriter = new TextBodyWriter(textWriter, this.shape, "a", this.theme);
            textBodyWriter.writeElement("dsp:txBody");
            // textBounds is read as x, y, cx and cy from indexes 0 to 3, so it must hold at least
            // four values.
            if (this.context.modelId != null && this.context.textBounds != null) {
                textWriter.startElement(this.prefix + ":txXfrm");
                textWriter.startElement("a:off");
                textWriter.attribute("x", IntFormatter.format(this.context.textBounds[0]));
                textWriter.attribute("y", IntFormatter.format(this.context.textBounds[1]));
                textWriter.endElement();
                textWriter.startElement("a:ext");
                textWriter.attribute("cx", IntFormatter.format(this.context.textBounds[2]));
                textWriter.attribute("cy", IntFormatter.format(this.context.textBounds[3]));
                textWriter.endElement();
                textWriter.endElement();
            }
        }
        textWriter.endElement();
    }

    @Override // app.sheet.BaseShapeWriter
    void writeNonVisualProps(TextWriter textWriter, String str) throws Exception {
        textWriter.startElement(this.prefix + ":cNvPr");
        ShapeIdInfo shapeIdInfo = this.context.idInfo;
        String id;
        if (shapeIdInfo != null) {
            id = shapeIdInfo.id;
        } else {
            int indexValue = this.shape.getIndex();
            // Index 0 is mapped to 1, so a shape at index 0 gets the same id as one at index 1.
            id = ShortMapper.toIdString(indexValue == 0 ? 1 : indexValue);
        }
        textWriter.attribute("id", id);
        String displayName = this.shape.getName();
        if (!TextUtil.isNullOrEmpty(displayName)) {
            textWriter.attribute("name", displayName);
        }
        textWriter.endElement();
    }
}
