/*
 * Encodes the typed text as a QR code and places it on a single A4 page. The click handler builds
 * a PDDocument, draws the bitmap from qrBitmap at the page centre and passes the document to
 * SecondActivity.saveAndOpen. Encoding or PDF errors become a toast.
 */
package com.mivatia.allofficefilereader.pdfcreator.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.pdfcreator.activities.SecondActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;

/** QR to PDF: the typed text as a QR code (ZXing) centred on an A4 page. */
public class QrToPdfFragment extends Fragment {
    /**
     * Used both as the bitmap's size in pixels and as the drawn size in points, so the code is 400
     * pt square on the page.
     */
    private static final int QR_SIZE = 400;

    public QrToPdfFragment() {
        super(R.layout.fragment_qr_to_pdf);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EditText input = view.findViewById(R.id.qrToPdf_input);
        view.findViewById(R.id.qrToPdf_create).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.isEmpty()) {
                Toast.makeText(requireContext(), "Type the QR code's text first.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // pdfbox-android needs its resource loader initialised before documents are built.
                PDFBoxResourceLoader.init(requireContext().getApplicationContext());
                PDDocument document = new PDDocument();
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                PDImageXObject image = LosslessFactory.createFromImage(document, qrBitmap(text));
                // Centres the square: A4 is about 595.3 by 841.9 pt, so x is about 97.6 and y
                // about 220.9, measured from the lower-left corner.
                float x = (PDRectangle.A4.getWidth() - QR_SIZE) / 2, y = (PDRectangle.A4.getHeight() - QR_SIZE) / 2;
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(image, x, y, QR_SIZE, QR_SIZE);
                }
                SecondActivity.saveAndOpen(this, document, "QR");
            } catch (IOException | WriterException e) {
                Toast.makeText(requireContext(), "Cannot create the PDF: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the ZXing matrix into a row-major ARGB pixel array, one black or white pixel per
     * matrix cell. matrix.get takes the column first, so cell (x 3, y 2) goes to index 2 * 400 + 3
     * = 803.
     */
    static Bitmap qrBitmap(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }
}
