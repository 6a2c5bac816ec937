/*
 * Turns the image paths in PdfOptions into one saved PDF and reports back through ChunkUtil.
 * execute signals the start on the calling thread, then resolves the output path and builds the
 * document on a worker thread, and posts the result and path to the main thread. The worker is
 * static, so creations from every instance run one after another. createPdf decodes each image in
 * list order and hands it to addPage, which sizes the page and paints colour, border, picture and
 * number in that order; quality and pageSize turn option strings into a JPEG quality and a page
 * rectangle.
 */
package documents;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import filemanager.PdfOptions;
import listeners.ChunkUtil;

/**
 * Makes one PDF of the images in PdfOptions, one image a page, off the main thread: page size,
 * margins, border, page colour, scale type, compression and page numbers as the options say.
 * A relative output path is taken in homePath.
 */
public class ImageToPdfCreator {
    private static final String TAG = "ImageToPdfCreator";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final PdfOptions mOptions;
    private final String mHomePath;
    private final ChunkUtil mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public ImageToPdfCreator(PdfOptions options, String homePath, ChunkUtil listener) {
        mOptions = options;
        mHomePath = homePath;
        mListener = listener;
    }

    public void execute() {
        mListener.onPDFCreationStarted();
        EXECUTOR.execute(() -> {
            // The path is resolved once and passed to the listener whether or not the file was
            // written.
            String path = outputPath();
            boolean success = createPdf(path);
            mMain.post(() -> mListener.onPDFCreated(success, path));
        });
    }

    private String outputPath() {
        File out = new File(mOptions.getOutputPath());
        if (!out.isAbsolute() && mHomePath != null) {
            out = new File(mHomePath, mOptions.getOutputPath());
        }
        return out.getAbsolutePath();
    }

    private boolean createPdf(String path) {
        List<String> images = mOptions.getImages();
        if (images == null || images.isEmpty()) {
            return false;
        }
        // The parent folders are made first because saving to a path inside a missing folder
        // fails.
        new File(path).getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            int count = images.size();
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(i));
                // decodeFile gives null for a file it cannot read as an image; the whole PDF is
                // then given up before save, so no file is written.
                if (bitmap == null) {
                    Log.e(TAG, "not an image: " + images.get(i));
                    return false;
                }
                addPage(document, bitmap, i + 1, count);
                // JPEGFactory has already encoded the pixels into the page's image, so the bitmap
                // is freed here and only one decoded image is held at a time.
                bitmap.recycle();
            }
            document.save(path);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createPdf: " + e);
            // Any failure, including one during save, deletes the path so no partly written PDF is
            // left behind.
            new File(path).delete();
            return false;
        }
    }

    private void addPage(PDDocument document, Bitmap bitmap, int number, int count) throws Exception {
        PDRectangle size = pageSize(mOptions.getPageSize());
        // A landscape image swaps the page's sides: A4 at about 595 x 842 points becomes 842 x
        // 595.
        if (mOptions.isAutoRotate() && bitmap.getWidth() > bitmap.getHeight()) {
            size = new PDRectangle(size.getHeight(), size.getWidth());
        }
        PDPage page = new PDPage(size);
        document.addPage(page);
        PDImageXObject image = JPEGFactory.createFromImage(document, bitmap, quality());
        try (PDPageContentStream content = new PDPageContentStream(document, page)) {
            int color = mOptions.getPageColor();
            // The page colour is filled over the whole page first; the border, image and number
            // are then drawn on top of it.
            content.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color));
            content.addRect(0, 0, size.getWidth(), size.getHeight());
            content.fill();

            float border = mOptions.getBorderWidth();
            // Margins and border both shrink the image area: on A4 with 20-point margins and a
            // 2-point border, left is 22 and width is 595 - 40 - 4 = 551.
            float left = mOptions.getMarginLeft() + border;
            float bottom = mOptions.getMarginBottom() + border;
            float width = size.getWidth() - mOptions.getMarginLeft() - mOptions.getMarginRight() - 2 * border;
            float height = size.getHeight() - mOptions.getMarginTop() - mOptions.getMarginBottom() - 2 * border;
            if (border > 0) {
                content.setLineWidth(border);
                content.setStrokingColor(0, 0, 0);
                // A stroke is centred on its path, so the rectangle is pushed out by half the
                // border to make the line fill the band between the margin and the image.
                content.addRect(left - border / 2, bottom - border / 2, width + border, height + border);
                content.stroke();
            }
            if ("stretch_image".equals(mOptions.getScaleType())) {
                content.drawImage(image, left, bottom, width, height);
            } else {
                // The smaller fit wins and the image is centred in the area: 1000 x 500 pixels in
                // 551 x 798 scales by 0.551 to 551 x 275.5 and sits 261.25 above the area's
                // bottom.
                float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
                float w = bitmap.getWidth() * scale;
                float h = bitmap.getHeight() * scale;
                content.drawImage(image, left + (width - w) / 2, bottom + (height - h) / 2, w, h);
            }
            String text = pageNumberText(number, count);
            if (text != null) {
                content.beginText();
                // The fill colour still holds the page colour, so it is set back to black for the
                // text.
                content.setNonStrokingColor(0, 0, 0);
                content.setFont(PDType1Font.HELVETICA, 12);
                // getStringWidth is in thousandths of the font size, so dividing by 2000 and
                // multiplying by 12 gives half the text's width at 12 points, centring the number
                // 10 points above the page's bottom.
                content.newLineAtOffset(size.getWidth() / 2 - PDType1Font.HELVETICA.getStringWidth(text) / 2000 * 12, 10);
                content.showText(text);
                content.endText();
            }
        }
    }

    /** "pg_num_style_page_x_of_n": "Page 1 of 3"; "pg_num_style_x_of_n": "1 of 3"; other styles: "1". */
    private String pageNumberText(int number, int count) {
        String style = mOptions.getPageNumberStyle();
        // An unset or empty style draws no number at all.
        if (style == null || style.isEmpty()) {
            return null;
        }
        switch (style) {
            case "pg_num_style_page_x_of_n":
                return "Page " + number + " of " + count;
            case "pg_num_style_x_of_n":
                return number + " of " + count;
            default:
                return String.valueOf(number);
        }
    }

    /** The compression is the percentage taken off the JPEG quality: "30" keeps 70%. */
    private float quality() {
        int compression = 0;
        try {
            // A missing or non-numeric value leaves compression at 0, which gives full quality.
            compression = Integer.parseInt(mOptions.getCompression());
        } catch (Exception ignored) {
            // no compression
        }
        // The result is kept between 0.1 and 1: "30" gives 0.7, "95" gives 5 raised to 10, so 0.1,
        // and "-20" gives 120 cut to 100, so 1.0.
        return Math.max(10, Math.min(100, 100 - compression)) / 100f;
    }

    static PDRectangle pageSize(String name) {
        if (name == null) return PDRectangle.A4;
        // Upper-casing lets "letter" or "a3" match; a null or unknown name gets A4.
        switch (name.toUpperCase()) {
            case "A0": return PDRectangle.A0;
            case "A1": return PDRectangle.A1;
            case "A2": return PDRectangle.A2;
            case "A3": return PDRectangle.A3;
            case "A5": return PDRectangle.A5;
            case "A6": return PDRectangle.A6;
            case "LETTER": return PDRectangle.LETTER;
            case "LEGAL": return PDRectangle.LEGAL;
            default: return PDRectangle.A4;
        }
    }
}
