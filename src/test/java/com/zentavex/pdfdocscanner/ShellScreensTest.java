/*
 * Drives the app's home-screen features under Robolectric: the file manager view model on a fake
 * primary storage volume, drawer navigation between settings, secure passwords and the file
 * manager, saving a password and decrypting it with the Keystore key, the office reader tile, and
 * the manifest's service entries. Tests that need storage first register a primary volume through
 * primaryVolume and fill it with write. Each activity test builds MainActivity, then drains the
 * main looper after every action so navigation settles before it asserts.
 */
package com.zentavex.pdfdocscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.service.TranslateService;
import com.lantavel.service.KeyboardService;
import com.mivatia.allofficefilereader.activities.DocReaderMainActivity;
import com.zentavex.pdfdocscanner.activity.MainActivity;
import com.zentavex.pdfdocscanner.viewmodel.FileManagerViewModel;

import filemanager.FileManagerItem;
import filemanager.HomeItem;
import filemanager.SortFileEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import shadows.AndroidKeyStoreProvider;

/** The shell's screens reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    /**
     * Creates a file of the given length filled with zero bytes, making its parent folders first;
     * the sizes matter only for the largest-first sort.
     */
    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    /** Adds the device's primary storage volume, which Robolectric leaves out, and gives its root. */
    private static File primaryVolume() {
        // The volume's root is the external storage directory, so files the tests write under the
        // returned root sit on that volume.
        File root = Environment.getExternalStorageDirectory();
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        return root;
    }

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void fileManagerBrowsesSortsAndGoesBackUp() throws Exception {
        File root = primaryVolume();
        write(new File(root, "Docs/b.pdf"), 10);
        write(new File(root, "a.txt"), 100_000);
        write(new File(root, ".hidden"), 1);
        FileManagerViewModel vm = new FileManagerViewModel(RuntimeEnvironment.getApplication());

        // 'D' sorts before 'a' in plain code-point order, so a.txt ahead of Docs shows the A-to-Z
        // sort is not raw string order. .hidden would sort first either way, so it is not among
        // these entries.
        vm.sortHomeTypeModels(SortFileEnum.A_TO_Z);
        List<FileManagerItem> top = vm.getHomeTypeModels().getValue();
        assertEquals("a.txt", top.get(0).getName());
        assertEquals("Docs", top.get(1).getName());
        // a.txt, at 100,000 bytes, must come ahead of the Docs folder.
        vm.sortHomeTypeModels(SortFileEnum.LARGEST);
        assertEquals("a.txt", vm.getHomeTypeModels().getValue().get(0).getName());

        String docs = new File(root, "Docs").getAbsolutePath();
        // The path is pushed before listing, so the first back call below steps up to the root and
        // the second, with no level left, asks to close.
        vm.updatePathList(docs);
        vm.listFolderAndFiles(docs);
        assertEquals("b.pdf", vm.getHomeTypeModels().getValue().get(0).getName());
        vm.listOneLastFolderAndFiles();
        // Back at the root only a.txt and Docs are listed, so the hidden file is left out.
        assertEquals(2, vm.getHomeTypeModels().getValue().size());
        vm.listOneLastFolderAndFiles();
        assertTrue(vm.getCloseFragment().getValue());
    }

    @Test
    public void drawerOpensSettingsSecurePasswordsAndTheFileManager() {
        primaryVolume();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during create, start and resume before the drawer is used.
        ShadowLooper.idleMainLooper();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawerSettings, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.settingsFragment, main.navController.getCurrentDestination().getId());

        // Popping returns to the previous destination, so the next drawer action starts from
        // there.
        main.navController.popBackStack();
        main.navigationView.getMenu().performIdentifierAction(R.id.securePasswords, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.secureSavedFragment, main.navController.getCurrentDestination().getId());
        ((EditText) main.findViewById(R.id.edit_secure_name)).setText("bank");
        ((EditText) main.findViewById(R.id.edit_secure_password)).setText("s3cret");
        main.findViewById(R.id.btn_secure_save).performClick();
        assertEquals("bank", ((TextView) main.findViewById(R.id.text_secure_saved)).getText().toString());

        main.navController.popBackStack();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawerFileManager, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.fileManagerFragment, main.navController.getCurrentDestination().getId());
    }

    /** A saved password is kept encrypted with the Keystore's key, and that key decrypts it. */
    @Test
    public void securePasswordsKeepThePasswordEncryptedWithTheKeystoreKey() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.navigationView.getMenu().performIdentifierAction(R.id.securePasswords, 0);
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.edit_secure_name)).setText("bank");
        ((EditText) main.findViewById(R.id.edit_secure_password)).setText("s3cret");
        main.findViewById(R.id.btn_secure_save).performClick();

        // The entry is stored in the secure_saved preferences under its name, as Base64 text.
        String stored = main.getSharedPreferences("secure_saved", 0).getString("bank", "");
        assertFalse("stored in the clear: " + stored, stored.contains("s3cret"));
        byte[] blob = Base64.decode(stored, Base64.DEFAULT);
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The blob is a 12-byte IV followed by the ciphertext and a 128-bit tag; for the six bytes
        // of s3cret that is 12 + 6 + 16 = 34 bytes. The first alias is taken, so the app's key
        // must be the one listed first.
        cipher.init(Cipher.DECRYPT_MODE, keys.getKey(keys.aliases().nextElement(), null), new GCMParameterSpec(128, blob, 0, 12));
        assertEquals("s3cret", new String(cipher.doFinal(blob, 12, blob.length - 12), StandardCharsets.UTF_8));
    }

    @Test
    public void drawerOpensSettingsAndSecurePasswordsFromTheFileManager() {
        primaryVolume();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawerFileManager, 0);
        ShadowLooper.idleMainLooper();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawerSettings, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.settingsFragment, main.navController.getCurrentDestination().getId());
        main.navigationView.getMenu().performIdentifierAction(R.id.securePasswords, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.secureSavedFragment, main.navController.getCurrentDestination().getId());
        main.navController.popBackStack();
        // Two pops undo secure passwords and settings, which shows both were pushed on top of the
        // file manager rather than replacing it.
        main.navController.popBackStack();
        assertEquals(R.id.fileManagerFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void theOfficeReaderTileOpensTheReadersHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog paywall = ShadowDialog.getLatestDialog();
        // A dialog opened within the first second is dismissed so it does not cover the tiles.
        if (paywall != null) paywall.dismiss();
        RecyclerView tiles = main.findViewById(R.id.rv_items);
        // The adapter position is taken as the enum's ordinal, so the tiles must be in HomeItem
        // order. Measuring and laying out at a phone size creates the holder; without a layout
        // findViewHolderForAdapterPosition returns null.
        tiles.scrollToPosition(HomeItem.OFFICE_READER.ordinal());
        tiles.measure(1080, 1920);
        tiles.layout(0, 0, 1080, 1920);
        tiles.findViewHolderForAdapterPosition(HomeItem.OFFICE_READER.ordinal()).itemView
                .findViewById(R.id.image_main_bg).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tile must start the reader's main activity, read from the activity's queue of
        // started intents.
        assertEquals(DocReaderMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Android 14 asks a foreground service for its type; the system lists the keyboard by its label. */
    @Test
    public void theManifestGivesTheServiceTypeAndTheKeyboardTheAppsName() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ServiceInfo translate = pm.getServiceInfo(new ComponentName(pkg, TranslateService.class.getName()), 0);
        // The translate service must declare the special-use foreground type, and the matching
        // permission must be granted to the package.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, translate.getForegroundServiceType());
        assertEquals(PackageManager.PERMISSION_GRANTED, pm.checkPermission("android.permission.FOREGROUND_SERVICE_SPECIAL_USE", pkg));
        ServiceInfo keyboard = pm.getServiceInfo(new ComponentName(pkg, KeyboardService.class.getName()), 0);
        // The keyboard service's label must resolve to the app name string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), keyboard.loadLabel(pm).toString());
    }
}
