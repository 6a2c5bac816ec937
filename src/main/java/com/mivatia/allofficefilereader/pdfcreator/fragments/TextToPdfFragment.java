/*
 * Lays typed text out on A4 pages. writeText picks a font through fontFor, wraps each paragraph by
 * measuring it against the width between the margins, and then fills pages with a fixed number of
 * lines. WatermarkFragment reuses fontFor. The click handler closes the document if writing fails
 * and otherwise passes it to SecondActivity.saveAndOpen.
 */
package com.mivatia.allofficefilereader.pdfcreator.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Text to PDF: the typed text, wrapped to A4 pages in Helvetica (Liberation Sans where Helvetica lacks its letters). */
public class TextToPdfFragment extends Fragment {
    /**
     * Sizes in PDF points; LEADING is the distance between baselines.
     */
    private static final float MARGIN = 50f, FONT_SIZE = 12f, LEADING = 16f;

    public TextToPdfFragment() {
        super(R.layout.fragment_text_to_pdf);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EditText input = view.findViewById(R.id.textToPdf_input);
        view.findViewById(R.id.textToPdf_create).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                Toast.makeText(requireContext(), "Type some text first.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                PDFBoxResourceLoader.init(requireContext().getApplicationContext());
                PDDocument document = new PDDocument();
                try {
                    writeText(document, text);
                } catch (IOException | IllegalArgumentException e) {
                    // Closed before rethrowing so the outer catch only has to report; on success
                    // the document is handed on instead.
                    document.close();
                    throw e;
                }
                SecondActivity.saveAndOpen(this, document, "Text");
            } catch (IOException | IllegalArgumentException e) {
                Toast.makeText(requireContext(), "Cannot create the PDF: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The standard font when it can write the text, else pdfbox-android's Liberation Sans (Latin,
     * Greek and Cyrillic), embedded as a Type 0 font.
     */
    static PDFont fontFor(PDDocument document, String text, PDFont standard) throws IOException {
        try {
            // Line breaks become spaces because the standard font's encoding has no code for them,
            // and any multi-line text would otherwise always fall back.
            standard.encode(text.replaceAll("[\\r\\n]", " "));
            return standard;
        } catch (IllegalArgumentException notInTheFont) {
            return PDType0Font.load(document, PDFBoxResourceLoader.getStream("com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));
        }
    }

    /** Adds as many A4 pages as the wrapped lines need. */
    static void writeText(PDDocument document, String text) throws IOException {
        PDFont font = fontFor(document, text, PDType1Font.HELVETICA);
        // 595.3 - 2 * 50 leaves about 495.3 pt per line.
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so blank lines, including those at the end,
        // become empty lines in the PDF.
        for (String paragraph : text.split("\r?\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // Widths are in thousandths of the font size, so 41,000 units at 12 pt is 492 pt
                // and still fits. A word moves on only when the line already holds something, so
                // an overlong word stands alone past the margin.
                if (line.length() > 0 && font.getStringWidth(candidate) / 1000 * FONT_SIZE > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        // (841.9 - 100) / 16 is about 46.4, truncated to 46 lines; 100 lines fill pages of 46, 46
        // and 8.
        int perPage = (int) ((PDRectangle.A4.getHeight() - 2 * MARGIN) / LEADING);
        for (int start = 0; start < lines.size(); start += perPage) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.beginText();
                stream.setFont(font, FONT_SIZE);
                stream.setLeading(LEADING);
                // The first baseline sits 50 pt below the top edge; each newLine steps down by
                // LEADING.
                stream.newLineAtOffset(MARGIN, PDRectangle.A4.getHeight() - MARGIN);
                for (String line : lines.subList(start, Math.min(lines.size(), start + perPage))) {
                    stream.showText(line);
                    stream.newLine();
                }
                stream.endText();
            }
        }
    }
}
