// Stand-in for ML Kit's text recognition (com.google.mlkit), which runs natively and cannot run
// here. The recogniser hands the work to Debian's tesseract-ocr (the `tesseract` command, with
// tesseract-ocr-eng): the picture, turned upright, is written as a PNG and read in a worker
// thread; the Task reports the text, or fails when tesseract cannot run or read the picture.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TextRecognition {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private TextRecognition() {}

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.call(WORKER, () -> new Text(read(image, options.getLanguage())));
            }

            @Override
            public void close() {}
        };
    }

    private static String read(InputImage image, String language) throws IOException, InterruptedException {
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix m = new Matrix();
            m.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File png = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process p = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout", "-l", language)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                in.transferTo(text);
            }
            if (p.waitFor() != 0) throw new IOException("tesseract failed with exit code " + p.exitValue());
            return text.toString(StandardCharsets.UTF_8).trim();
        } finally {
            png.delete();
        }
    }
}
