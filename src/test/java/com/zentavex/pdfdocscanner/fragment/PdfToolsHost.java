package com.zentavex.pdfdocscanner.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.zentavex.pdfdocscanner.R;

/**
 * A plain activity hosting the PDF tools' destinations in a NavHostFragment, with the actions
 * PdfToolsFragment uses, until the app's own start path runs.
 */
public class PdfToolsHost extends AppCompatActivity {
    static int startDestination = R.id.pdfToolsFragment;
    static Bundle startArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        NavHostFragment host = new NavHostFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavigatorProvider provider = nav.getNavigatorProvider();
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        FragmentNavigator fragments = provider.getNavigator(FragmentNavigator.class);
        FragmentNavigator.Destination tools = add(graph, fragments, R.id.pdfToolsFragment, PdfToolsFragment.class);
        tools.putAction(R.id.action_pdfToolsFragment_to_imagesToPdfFragment, new NavAction(R.id.imagesToPdfFragment));
        tools.putAction(R.id.action_pdfToolsFragment_to_pdfToImageFragment, new NavAction(R.id.pdfToImageFragment));
        tools.putAction(R.id.action_pdfToolsFragment_to_pdfMergeFragment, new NavAction(R.id.pdfMergeFragment));
        add(graph, fragments, R.id.imagesToPdfFragment, ImageToPdfFragment.class);
        add(graph, fragments, R.id.pdfToImageFragment, PdfToImageFragment.class);
        add(graph, fragments, R.id.pdfMergeFragment, MergeFilesFragment.class);
        add(graph, fragments, R.id.fragment_spliterFragment, SplitFilesFragment.class);
        add(graph, fragments, R.id.fragment_pdfviewer, RemovePagesFragment.class);
        graph.setStartDestination(startDestination);
        nav.setGraph(graph, startArgs);
    }

    private static FragmentNavigator.Destination add(NavGraph graph, FragmentNavigator fragments, int id, Class<?> type) {
        FragmentNavigator.Destination destination = fragments.createDestination();
        destination.setId(id);
        destination.setClassName(type.getName());
        graph.addDestination(destination);
        return destination;
    }
}
