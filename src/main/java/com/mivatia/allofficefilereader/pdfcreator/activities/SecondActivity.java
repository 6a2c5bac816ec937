/*
 * Turns the "fragment" extra into a fragment class name, then builds a navigation graph in code
 * with that class as its only and start destination, so the tool runs inside a NavHostFragment.
 * The intent's extras become the start destination's arguments. saveAndOpen is the shared exit of
 * the PDF tools: it writes the document to the storage path MessageHelper reports, closes it and
 * opens the result in PdfViewer.
 */
package com.mivatia.allofficefilereader.pdfcreator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.activities.ActivityBase;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.mivatia.allofficefilereader.pdfcreator.fragments.ExcelToPdfFragment;
import com.mivatia.allofficefilereader.pdfcreator.fragments.QrToPdfFragment;
import com.mivatia.allofficefilereader.pdfcreator.fragments.TextToPdfFragment;
import com.mivatia.allofficefilereader.pdfcreator.fragments.WatermarkFragment;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import documents.MessageHelper;

import java.io.File;
import java.io.IOException;

/**
 * Hosts the tool chosen on the reader's home card under the extra "fragment". The tool is the
 * start of a one-screen navigation graph, so the app's fragments that look up their NavController
 * find one here too.
 */
public class SecondActivity extends ActivityBase {

    /**
     * Returns null for a missing or unknown key, which makes onCreate close the screen. Two
     * entries are class names given as strings rather than class literals.
     */
    static String fragmentFor(String key) {
        if (key == null) return null;
        switch (key) {
            case "imgToPdf": return "com.zentavex.pdfdocscanner.fragment.ImageToPdfFragment";
            case "textToPdf": return TextToPdfFragment.class.getName();
            case "qrToPdf": return QrToPdfFragment.class.getName();
            case "excelToPdf": return ExcelToPdfFragment.class.getName();
            case "watermark": return WatermarkFragment.class.getName();
            case "history": return "com.zentavex.pdfdocscanner.fragment.HistoryFragment";
            default: return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        String className = fragmentFor(getIntent().getStringExtra("fragment"));
        if (className == null) {
            finish();
            return;
        }
        // An existing host, restored by the fragment manager or declared in the layout, is reused;
        // otherwise one is created here.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.secondActivity_container);
        if (host == null) {
            host = new NavHostFragment();
            // commitNow rather than commit, so the host is created and its NavController exists by
            // the next step; as primary navigation fragment it also takes back presses for the
            // graph.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.secondActivity_container, host)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }
        NavController navController = host.getNavController();
        FragmentNavigator.Destination destination = navController.getNavigatorProvider()
                .getNavigator(FragmentNavigator.class).createDestination();
        // A destination needs a non-zero ID to serve as start destination, and generateViewId
        // supplies one unique within this process.
        destination.setId(View.generateViewId());
        destination.setClassName(className);
        NavGraph graph = navController.getNavigatorProvider().getNavigator(NavGraphNavigator.class).createDestination();
        graph.addDestination(destination);
        graph.setStartDestination(destination.getId());
        // The extras passed here become the start fragment's arguments, so a tool can read the
        // same keys the activity received.
        navController.setGraph(graph, getIntent().getExtras());
    }

    /** Saves a tool's PDF in the app's documents folder, which History lists, and opens it in the viewer; returns the file. */
    public static File saveAndOpen(androidx.fragment.app.Fragment fragment, PDDocument document, String name) throws IOException {
        File dir = new File(MessageHelper.getInstance().getStoragePath(fragment.requireContext()));
        // The timestamp suffix keeps repeated saves from overwriting each other: name "notes"
        // gives notes_, then the current milliseconds, then .pdf.
        File output = new File(dir, name + "_" + System.currentTimeMillis() + ".pdf");
        try {
            document.save(output);
        } finally {
            // Closed even when save throws, so the document belongs to this method once passed in
            // and must not be used by the caller afterwards.
            document.close();
        }
        // The viewer reads the saved file from its path, through the same extras
        // ActivityFilesHolder sends.
        Intent intent = new Intent(fragment.requireContext(), PdfViewer.class);
        intent.putExtra("KEY_SELECTED_FILE_URI", output.getPath());
        intent.putExtra("KEY_SELECTED_FILE_NAME", output.getName());
        fragment.startActivity(intent);
        return output;
    }
}
