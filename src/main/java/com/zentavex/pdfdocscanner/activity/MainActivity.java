/*
 * Hosts the navigation graph, the side drawer and the top app bar, and launches feature screens
 * from drawer items. onCreate wires the nav host's controller to the toolbar and the drawer, then
 * builds the interstitial and starts the consent flow. That flow may first show a subscription
 * dialog and ends by passing any notification button id to the shared HomeViewModel. Destination
 * changes show the top container only on the home fragment, where back leads to the exit flow
 * instead of popping. The scanner, emoji and keyboard launchers share the same ad key configs and
 * pass this activity as their ad listener.
 */
package com.zentavex.pdfdocscanner.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.fenrenia.activities.DocScannerActivity;
import com.valvimex.AdType;
import com.valvimex.EmojiConfig;
import com.valvimex.EmojiSoundsActivity;
import com.github.lanvotor.inters.ZalteTorInters;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.hiddenmess.HiddenMessengerActivity;
import com.lantavel.activity.home.KeyboardActivity;
import com.zentavex.pdfdocscanner.MyApp;
import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.subscription.SubscriptionDialog;
import com.zentavex.pdfdocscanner.viewmodel.HomeViewModel;
import com.cyrilix.RateDialog;
import com.alvolor.TranslateActivity;
import com.alvolor.TranslateConfig;
import com.alvolor.lock_screen.model.TranslateFeatures;

import app.prinerel.PrineRelInterstitialAd;
import app.files.ShareUtils;
import app.ui.AdProviderFactory;
import app.ui.ExitDialogHelper;
import app.ui.RemoteDefaults;
import documents.AppExitCleaner;
import documents.FileHelper;
import consent.AdConsentHelper;
import filescanner.DocScannerAdType;
import filescanner.FileScanner;
import keyboardconfig.KeyboardConfig;
import ads2.AdEnableKeys;
import ads2.AdModule;
import ads2.NativeEnableKey;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdModule.ModuleAdListener, AdModule.NativeAdLoader, NavController.OnDestinationChangedListener{

    private static final String TAG = "MainActivityTag";

    /**
     * This view model is scoped to the activity; it receives the notification button id and runs
     * the storage walk.
     */
    private HomeViewModel homeViewModel;

    public AppBarConfiguration appBarConfiguration;

    public NavController navController;

    public AppBarLayout appBarLayout;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public LinearLayout topBanner;

    private boolean setHomeItems = false;

    AdEnableKeys keyConfigs = new AdEnableKeys("",
            "", "");
    NativeEnableKey keyConfigsNative = new NativeEnableKey("");

    public LinearLayoutCompat topContainer;


    /**
     * When the remote setting is "app_open", the subscription dialog comes first and consent is
     * requested after it closes. Notification clicks are handled only once consent finishes. Opening
     * on another screen than home (the reader's cards) is no app open: no dialog there.
     */
    private void configConsent(){
        // Reading getCurrentDestination here means this must run after navController is set in
        // onCreate.
        if(RemoteDefaults.getSubsScreen(MainActivity.this).equals("app_open") && navController.getCurrentDestination().getId() == R.id.homeFragment) {
            SubscriptionDialog.Companion.show(MainActivity.this, "app_open", () -> AdConsentHelper.requestConsent(MainActivity.this, () -> configureNotifClicks()));
        } else {
            AdConsentHelper.requestConsent(MainActivity.this, () -> configureNotifClicks());
        }
    }

    private void configExit(){
        // With "exit" configured, the subscription dialog comes first and the exit dialog opens
        // only after it closes.
        if(RemoteDefaults.getSubsScreen(MainActivity.this).equals("exit")) {
            SubscriptionDialog.Companion.show(MainActivity.this, "exit", () -> {
                ExitDialogHelper.showExitDialog(MainActivity.this, () -> {
                });
            });
        } else {
            ExitDialogHelper.showExitDialog(MainActivity.this, () -> {
            });
        }
    }


    private void configureNotifClicks(){

        // A value of -1 marks a launch without the extra, so only a real button id reaches the
        // view model.
        int draviRixId = getIntent().getIntExtra("static_notif_btn_id", -1);

        if (draviRixId != -1){
            homeViewModel.setDraviRixId(draviRixId);
        }

    }

    private ZalteTorInters mInters;

    private void initAds() {
        // This is built once in onCreate; until then showAdsWithFreq runs its task directly
        // because mInters is null.
        mInters = new PrineRelInterstitialAd.
                PrineRelInterstitialBuilder(MainActivity.this)
                .setKeys("inters_enabled", "app_id", "inters_zone_id")
                .setAdProvider(AdProviderFactory.create())
                .setEnabled(true)
                .setTag("main_inters")
                .build();
    }

    private boolean isStoragePermissionGranted() {
        // The result decides whether onDestroy may clean up files.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M // No Need to ask for permission in os < marshmallow
                || Build.VERSION.SDK_INT >= 29 // No Need to ask for permission in os >= Q
                || ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void showAdsWithFreq(Runnable runnable){
        if(mInters != null){
            // Hands the task to the interstitial along with the frequency key and the tag. With no
            // interstitial the task runs at once, and a null task is dropped.
            mInters.displayOne("main_inters_freq", runnable, "main_inters");
        } else if(runnable != null){
            runnable.run();
        }
    }

    public void configHamburgerIcon() {
        if(getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_sidenav_menu_toggle);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only with the drawer closed does back reach
        // the exit flow on home, or pop on other screens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            final NavDestination currentDestination = navController.getCurrentDestination();

            if (currentDestination.getId() == R.id.homeFragment) {
                configExit();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        appBarLayout = findViewById(R.id.appbarLayout);
        navigationView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawer);
        toolbar = findViewById(R.id.toolbar);
        topBanner = findViewById(R.id.top_banner);
        topContainer = findViewById(R.id.top_container);

        setSupportActionBar(toolbar);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_frag);
        navController = navHostFragment.getNavController();
        // Adding the listener calls it at once for the current destination, so topContainer must
        // already be looked up above, or onDestinationChanged would hit null.
        navController.addOnDestinationChangedListener(this);

        // Only homeFragment is top-level, so it shows the drawer toggle and every other
        // destination shows an up arrow.
        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.homeFragment)
                .setOpenableLayout(drawerLayout)
                .build();

        NavigationUI.setupActionBarWithNavController(MainActivity.this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // This replaces the listener that setupWithNavController installed, so drawer taps go
        // through onNavigationItemSelected instead of automatic navigation.
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null keeps the icons' own colours instead of tinting them.
        navigationView.setItemIconTintList(null);

        //Ads
        initAds();

        //consent
        configConsent();


    }

    @Override
    public void onDestinationChanged(@NonNull final NavController controller, @NonNull final NavDestination destination, @Nullable final Bundle arguments) {

        final int visibility;
        if (destination.getId() == R.id.homeFragment) {
            visibility = View.VISIBLE;
        } else{
            visibility = View.GONE;
        }


        // For example, navigating to settingsFragment hides the top container, and coming back to
        // home shows it again.
        topContainer.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when isStoragePermissionGranted allows file access.
        if(isStoragePermissionGranted()) {
            AppExitCleaner.clean(this);
        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if(item.getItemId() == R.id.drawerShareApp){
            ShareUtils.shareApp(this, getString(R.string.app_name));
        } else if(item.getItemId() == R.id.drawerRateUs){
            RateDialog rateDialog = new RateDialog();
            rateDialog.show(this, true);
        } else if(item.getItemId() == R.id.drawerSettings){
            // By destination id, as the action ids start at homeFragment and the drawer opens on
            // any screen.
            navController.navigate(R.id.settingsFragment);
        } else if(item.getItemId() == R.id.drawerFileManager){
            navController.navigate(R.id.fileManagerFragment);
        } else if(item.getItemId() == R.id.translateItem){
            startTranslator(null);
        } else if(item.getItemId() == R.id.scannerItem){
            startDocScanner();
        } else if(item.getItemId() == R.id.securePasswords){
            navController.navigate(R.id.secureSavedFragment);
        } else if(item.getItemId() == R.id.keyboardTranslatorItem){
            startKeyboardTranslator();
        } else if(item.getItemId() == R.id.chatTranslatorItem){
            startChatTranslation();
        } else if(item.getItemId() == R.id.emojiSoundsItem){
            startEmojiSounds();
        }
        // Returning false stops the tapped item from being marked as selected in the drawer.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //add home items from files

        if(setHomeItems){
            // The flag is cleared before the thread starts, so one request triggers one walk even
            // if onResume runs again.
            setHomeItems = false;

            // The storage walk runs on a background thread so it does not block the main thread.
            new Thread(() -> {

                //get storage fileList
                ArrayList<String> storageFiles = new ArrayList<>();
                String storageRoot = FileHelper.getStorageRoot(MainActivity.this);

                homeViewModel.walk(storageRoot, storageFiles);

            }).start();

        }

        // This runs on every resume, so the banner in topBanner loads again each time the activity
        // comes back.
        MyApp.getOrCreateBannerAd(this).loadBanner(this, topBanner);

    }

    public void showRateAndInters(Runnable runnable){
        // When dis is true the task runs at once; otherwise it goes through the frequency-limited
        // interstitial.
        new RateDialog()
                .setRateListener((rating, dis) -> {
                    if(dis){
                        runnable.run();
                    } else {
                        showAdsWithFreq(runnable);
                    }
                })
                .show(this,
                        "main_rate",
                        4, 6);
    }

    public void startDocScanner(){
        FileScanner scanner = new FileScanner(
                MainActivity.this,
                keyConfigs,
                this,
                keyConfigsNative
        );
        // The scanner is set to use its banner ad mode.
        scanner.setScanMode(DocScannerAdType.BANNER);
        DocScannerActivity.start(MainActivity.this, scanner);
    }

    public void startEmojiSounds(){
        EmojiConfig emojiConfig = new EmojiConfig(MainActivity.this,
                keyConfigs, this, keyConfigsNative);
        emojiConfig.setAdType(AdType.BANNER);
        EmojiSoundsActivity.start(MainActivity.this, emojiConfig);
    }

    public void startKeyboardTranslator(){
        KeyboardActivity.start(MainActivity.this, new KeyboardConfig(MainActivity.this,
                keyConfigs, this, keyConfigsNative));
    }

    public void startTranslator(TranslateFeatures feature){

        // A null feature falls back to text translation; the drawer item passes null.
        if ( feature == null ){
            feature = TranslateFeatures.TEXT;
        }

        TranslateConfig translatorConfig = new TranslateConfig(
                MainActivity.this,
                keyConfigs
        );

        // Lock screen, copy and pending translation are all switched off for translations started
        // from here.
        translatorConfig.setLockScreenEnabled(false);
        translatorConfig.setCopyEnabled(false);
        translatorConfig.setHasPendingTranslate(false);

        TranslateActivity.start(MainActivity.this, translatorConfig, feature);

    }

    @Override
    public void loadBottom(@NonNull Activity activity, @NonNull LinearLayout bottom) {

    }

    @Override
    public void loadNative(@NonNull Activity activity, @NonNull LinearLayout nativeLayout) {

    }

    @Override
    public void loadTop(@NonNull Activity activity, @NonNull LinearLayout top) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI opens the drawer on home or goes up elsewhere; the default handling runs
        // only when it does neither.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void showModuleAd(@Nullable Runnable runnable, @Nullable String moduleName, boolean isBackPressed) {
        // Module ads are not shown here: the task runs straight away, whatever moduleName and
        // isBackPressed are.
        if(runnable != null){
            runnable.run();
        }
    }

    public void startChatTranslation(){
        HiddenMessengerActivity.start(this);
    }
}
