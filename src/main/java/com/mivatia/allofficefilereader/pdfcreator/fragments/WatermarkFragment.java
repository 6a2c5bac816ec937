/*
 * Stamps the typed text across every page of a picked PDF. The picker result is kept in pdfUri.
 * The create handler loads that document, calls addWatermark and passes the result to
 * SecondActivity.saveAndOpen, closing it itself only when the watermark fails. addWatermark
 * appends a new content stream per page, so each page's own content stays beneath the text.
 */
package com.mivatia.allofficefilereader.pdfcreator.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.pdfcreator.activities.SecondActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.IOException;
import java.io.InputStream;

/** Add watermark: a picked PDF with the typed text laid diagonally, half transparent, on each page. */
public class WatermarkFragment extends Fragment {
    private static final int PICK_PDF = 4711;
    private Uri pdfUri;
    private TextView fileView;

    public WatermarkFragment() {
        super(R.layout.fragment_watermark);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        fileView = view.findViewById(R.id.watermark_file);
        EditText input = view.findViewById(R.id.watermark_text);
        view.findViewById(R.id.watermark_pick).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            startActivityForResult(intent, PICK_PDF);
        });
        view.findViewById(R.id.watermark_create).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (pdfUri == null || text.isEmpty()) {
                Toast.makeText(requireContext(), "Pick a PDF and type the watermark first.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The input stream is only needed while loading; the try closes it in every case.
            try (InputStream in = requireContext().getContentResolver().openInputStream(pdfUri)) {
                PDFBoxResourceLoader.init(requireContext().getApplicationContext());
                PDDocument document = PDDocument.load(in);
                try {
                    addWatermark(document, text);
                } catch (IOException | IllegalArgumentException e) {
                    document.close();
                    throw e;
                }
                SecondActivity.saveAndOpen(this, document, "Watermark");
            } catch (IOException | IllegalArgumentException e) {
                Toast.makeText(requireContext(), "Cannot add the watermark: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for PICK_PDF replaces pdfUri; a cancel keeps the earlier file.
        if (requestCode == PICK_PDF && resultCode == Activity.RESULT_OK && data != null) {
            pdfUri = data.getData();
            fileView.setText(pdfUri.getLastPathSegment());
        }
    }

    static void addWatermark(PDDocument document, String text) throws IOException {
        float fontSize = 48f;
        PDExtendedGraphicsState halfOpaque = new PDExtendedGraphicsState();
        // A fill alpha of 0.3 makes the text 30% opaque. Text is painted with the non-stroking
        // colour, so this alpha is the one that applies.
        halfOpaque.setNonStrokingAlphaConstant(0.3f);
        // Bold Helvetica when it can encode the text, else the embedded Liberation Sans from
        // fontFor.
        PDFont font = TextToPdfFragment.fontFor(document, text, PDType1Font.HELVETICA_BOLD);
        for (PDPage page : document.getPages()) {
            PDRectangle box = page.getMediaBox();
            // Example: 2,000 units at 48 pt give 96 pt.
            float textWidth = font.getStringWidth(text) / 1000 * fontSize;
            // APPEND draws after the page's own content. The last true wraps that content in a
            // saved graphics state so its transforms and colours do not carry into the watermark.
            try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                stream.setGraphicsStateParameters(halfOpaque);
                stream.setNonStrokingColor(0.8f, 0f, 0f);
                stream.beginText();
                stream.setFont(font, fontSize);
                // Rotates 45° about the media box centre, taking the box's lower-left offset into
                // account; for a 595.3 by 841.9 box that is (297.6, 420.9).
                Matrix matrix = Matrix.getRotateInstance(Math.toRadians(45), box.getLowerLeftX() + box.getWidth() / 2, box.getLowerLeftY() + box.getHeight() / 2);
                // Shifts back half the text width along the rotated baseline so the text's middle
                // sits on the centre: 96 pt of text starts 48 pt down-left along the diagonal.
                matrix.translate(-textWidth / 2, 0);
                stream.setTextMatrix(matrix);
                stream.showText(text);
                stream.endText();
            }
        }
    }
}
