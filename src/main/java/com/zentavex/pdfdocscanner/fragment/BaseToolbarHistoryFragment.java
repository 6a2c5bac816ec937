/*
 * Adds a history menu to the host activity's toolbar once the fragment's view exists. It first
 * gets the navigation controller from the view, then registers a menu provider on the activity.
 * The provider is tied to the view lifecycle at the RESUMED state, so the menu shows only while
 * the view is resumed and is removed when the view is destroyed. Choosing the camera item
 * navigates to the camera destination, and other items are left for other handlers.
 */
package com.zentavex.pdfdocscanner.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zentavex.pdfdocscanner.R;

public class BaseToolbarHistoryFragment extends Fragment {

    public NavController navController;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before configureToolbar, because the camera menu callback navigates through
        // it.
        navController = Navigation.findNavController(view);
        configureToolbar();
    }

    private void configureToolbar() {
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.toolbar_history, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.menu_camera) {
                    // With no view there is nothing to navigate from, so the item is reported as
                    // not handled.
                    if (getView() == null) return false;
                    navController.navigate(R.id.cameraFragment);
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }
}
