package docx.render;

import android.graphics.Matrix;
import app.sheet.ByteBufferStream;
import app.sheet.FontFallbackMapper;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

/**
 * Plays the picture of a page onto a canvas, record by record, until the end-of-file record:
 * the picture's source area is stretched over its size on the page, placed at its position,
 * then moved by (x, y) and scaled.
 */
public class Steps {
    // Record types the player handles itself: the header and the end of the file.
    private static final int HEADER = 1;
    private static final int END_OF_FILE = 14;
    private static final int SELECT_OBJECT = 37;

    private final FontFallbackMapper fonts;

    public Steps(FontFallbackMapper fonts) {
        this.fonts = fonts;
    }

    public void render(RenderDocument document, render2d.Canvas graphics, float x, float y, float scale) throws Exception {
        RenderContainer content = document.getContent();
        if (content == null)
            return;
        SizeF size = content.getSize() != null ? content.getSize() : document.getSize();
        FloatPoint position = content.getPosition() != null ? content.getPosition() : new FloatPoint(0, 0);
        Rect source = content.getSource();
        Matrix base = new Matrix();
        base.preTranslate(x, y);
        base.preScale(scale, scale);
        base.preTranslate(position.getX(), position.getY());
        if (source.getWidth() != 0 && source.getHeight() != 0)
            base.preScale(size.getWidth() / source.getWidth(), size.getHeight() / source.getHeight());
        base.preTranslate(-source.getLeft(), -source.getTop());

        Painter painter = new Painter(graphics.getCanvas(), base, fonts != null ? fonts : content.getFonts());
        EmfContext context = new EmfContext(painter);
        byte[] data = content.getData();
        ByteBufferStream stream = new ByteBufferStream(data);
        EmfReader reader = new EmfReader(stream);
        EmfRenderer player = new EmfRenderer(context, reader);
        long position2 = 0;
        while (position2 + 8 <= data.length) {
            stream.seek(position2);
            RecordHeader header = RecordHeader.read(reader);
            if (header.getSize() < 8 || header.getType() == END_OF_FILE)
                break;
            if (header.getType() != HEADER) {
                player.dispatchRecord(header);
                if (header.getType() == SELECT_OBJECT)
                    context.objectSelected();
            }
            position2 += header.getSize();
        }
    }
}
