/*
 * Runs the reader's home screen: it shows device storage use, a three-column grid of document
 * categories, shortcut icons, tool cards, and a button that opens the system document picker.
 * Category taps and shortcuts go through intentToFilesHolder, which records the chosen format
 * label and opens ActivityFilesHolder once storage permission is held. A picked document comes
 * back through onActivityResult, is copied into the app's files directory by
 * copyFileToInternalStorage, and the copy is opened in PdfViewer or OfficeReaderActivity according
 * to its name. onCreate must set the content view and build the item list before the grid's
 * adapter is created.
 */
package com.mivatia.allofficefilereader.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.navigation.NavDeepLinkBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.mivatia.allofficefilereader.R;
import com.mivatia.allofficefilereader.adapters.mainPracticAdapter;
import com.mivatia.allofficefilereader.database.MyPreferences;
import com.mivatia.allofficefilereader.fc.util.IOUtils;
import com.mivatia.allofficefilereader.interfaces.OnRecyclerItemClickLister;
import com.mivatia.allofficefilereader.models.ModelAcMain;
import com.mivatia.allofficefilereader.officereader.OfficeReaderActivity;
import com.mivatia.allofficefilereader.pdfViewerModule.PdfViewer;
import com.mivatia.allofficefilereader.pdfcreator.activities.SecondActivity;
import com.mivatia.allofficefilereader.utils.RecyclerViewItemDecoration;
import com.zentavex.pdfdocscanner.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DocReaderMainActivity extends ActivityBase implements OnRecyclerItemClickLister {
    /**
     * The tag is the fully qualified class name from getClass(), and it is used for the debug logs
     * in onActivityResult.
     */
    private final String TAG = getClass().getName();
    mainPracticAdapter adapterAcMain;
    /**
     * This list is filled by loadRecyclerViewItems and handed to the adapter in setUpRecyclerView.
     * The index of each entry is the position that onItemClicked switches on.
     */
    ArrayList<ModelAcMain> itemsList;
    Context context;

    /**
     * filename holds the name of the last copied pick. fileFormat holds the label from the last
     * intentToFilesHolder call, which gotoNext sends again; it stays null until
     * intentToFilesHolder has run.
     */
    String filename, fileFormat;
    //VIEWS
    RecyclerView recyclerView;
    RelativeLayout acMainParentContainer, acMainFilePicker;
    StaggeredGridLayoutManager layoutManager;
    TextView tvStorageTotal, tvStorageFree;
    ProgressBar progressBarStorage;

    /**
     * These tool cards are bound in onCreate. Each one starts either SecondActivity with a
     * "fragment" extra or a single screen of MainActivity.
     */
    ImageView cardImageToPDF,cardTextToPDF,cardQrToPDF,cardExcelToPDF,cardAddWatermark,cardHistory,cardViewFiles,cardSettings;
    SharedPreferences prefs;
    /**
     * This card is looked up in initViews from R.id.carditem.
     */
    CardView view;

    // Copies the content behind the given uri into the given file; false when nothing or not all was copied.
    public static boolean copy(Context context, Uri srcUri, File dst) {
        try (InputStream in = context.getContentResolver().openInputStream(srcUri)) {
            // When the resolver returns no stream, nothing is written and dst is left as it was.
            if (in == null) return false;
            // The output stream is opened only after a non-null input, and opening it creates or
            // truncates dst. A failure during IOUtils.copy can therefore leave dst partly written
            // while the method returns false.
            try (OutputStream out = new FileOutputStream(dst)) {
                IOUtils.copy(in, out);
            }
            return true;
        } catch (Exception e) { e.printStackTrace(); return false; }
    }

    // Copies the picked document into the app's files directory and returns the new path.
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        Uri returnUri = uri;
        // Only the display name and size columns are requested, and the first row is read as the
        // picked document.
        Cursor returnCursor = getContentResolver().query(returnUri, new String[]{
                OpenableColumns.DISPLAY_NAME,OpenableColumns.SIZE
        }, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         *     * move to the first row in the Cursor, get the data,
         *     * and display it.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        if (name != null) {
            // Reducing the display name to its last path element drops any directory parts, so
            // "a/b/report.docx" becomes "report.docx".
            name = new File(name).getName();
        }
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        File output;
        // A non-empty directory name places the copy in files/<dir>/<name>. mkdir creates only
        // that one level, under getFilesDir(), the first time it is needed.
        if (!newDirName.equals("")) {
            File dir = new File(this.getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new File(this.getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(this.getFilesDir() + "/" + name);
        }
        try {
            File outputDir = output.getParentFile().getCanonicalFile();
            // The copy is refused with "" unless the canonical target still sits directly in the
            // intended directory. For example, the name ".." yields files/myFileName/.., whose
            // canonical parent is the folder above files and not files/myFileName, so the check
            // fails.
            if (!outputDir.equals(output.getCanonicalFile().getParentFile())) {
                return "";
            }
            // Opening FileOutputStream replaces any earlier file with the same name. Two picks
            // that share a display name therefore leave only the newer copy.
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(output)) {
                // The copy moves through a 1024-byte buffer, and only the count of bytes returned
                // by each read is written, until read reports -1 at end of stream.
                int read = 0;
                int bufferSize = 1024;
                final byte[] buffers = new byte[bufferSize];
                while ((read = inputStream.read(buffers)) != -1) {
                    outputStream.write(buffers, 0, read);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            // Any exception during the check, the open or the copy turns into "". The caller
            // treats "" as "open nothing".
            return "";
        }
        return output.getPath();
    }

    /**
     * Fills the two labels and the progress bar from DeviceMemory. All three figures are in
     * gigabytes for the data partition.
     */
    private void displayingStorageOfDevice() {
        float totalSpace = DeviceMemory.getInternalStorageSpace();
        float usedSpace = DeviceMemory.getInternalUsedSpace();
        float freeSpace = DeviceMemory.getInternalFreeSpace();
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String totalLabel = getResources().getString(R.string.total_space);
        String freeLabel = getResources().getString(R.string.free_space);
        // Values are formatted with at most two decimals, so 57.2249 becomes "57.22", and they are
        // appended to the localized label text.
        tvStorageFree.setText(freeLabel + decimalFormat.format(freeSpace) + " GB");
        tvStorageTotal.setText(totalLabel + decimalFormat.format(totalSpace) + " GB");
        // The bar works on whole gigabytes, because the casts truncate. With 57.8 GB total and
        // 31.4 GB used, max becomes 57 and progress becomes 31.
        progressBarStorage.setMax((int) totalSpace);
        progressBarStorage.setProgress((int) usedSpace);
    }

    /**
     * These static helpers read StatFs for Environment.getDataDirectory() and convert block counts
     * to gigabytes by dividing by 1024³.
     */
    static public class DeviceMemory {
        public static float getInternalStorageSpace() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            float blockSize = stat.getBlockSize();
            float totalBlocks = stat.getBlockCount();
            // Example: 4096-byte blocks × 15,000,000 blocks = 61,440,000,000 bytes, which divided
            // by 1,073,741,824 gives about 57.22 GB. The divisor fits in an int, and the product
            // is computed in float.
            return (blockSize * totalBlocks / (1024 * 1024 * 1024));
        }

        public static float getInternalFreeSpace() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            float blockSize = stat.getBlockSize();
            float availableBlocks = stat.getAvailableBlocks();
            // Available blocks count only the space an app may use, so this can be lower than
            // total minus used.
            return (blockSize * availableBlocks / (1024 * 1024 * 1024));
        }

        public static float getInternalUsedSpace() {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getAbsolutePath());
            float blockSize = stat.getBlockSize();
            // Used space is total gigabytes minus available gigabytes, each converted separately,
            // so it matches what the other two helpers return.
            return (stat.getBlockCount() * blockSize / (1024 * 1024 * 1024)) - (stat.getAvailableBlocks() * blockSize / (1024 * 1024 * 1024));
        }
    }

    /**
     * Returns the text after the last '/' of the URI path, so "/document/primary:Download/a.pdf"
     * yields "primary:Download/a.pdf" → "a.pdf". It returns null for a null URI or a path without
     * '/'.
     */
    public static String getFileName(Uri uri) {
        String result = null;
        if (uri != null) {
            String path = uri.getPath();
            int cut = path.lastIndexOf('/');
            if (cut != -1) {
                result = path.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Despite its name, this returns a file extension such as "pdf", not a MIME type.
     */
    public static String getMimeType(@NonNull Context context, @NonNull Uri uri) {
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            // For content URIs, the resolver's MIME type is mapped back to an extension, so
            // "application/pdf" gives "pdf". Other schemes take the extension from the path's URL
            // form instead.
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    /**
     * Binds the grid, storage widgets and picker button. It must run after setContentView, because
     * each findViewById searches the inflated layout.
     */
    private void initViews() {
        myPreferences = new MyPreferences(this);
        acMainParentContainer = findViewById(R.id.acMain_parentContainer);
        recyclerView = findViewById(R.id.acMain_RecyclerView);
        tvStorageTotal = findViewById(R.id.acMain_storage_totalSpaceTv);
        tvStorageFree = findViewById(R.id.acMain_storage_freeSpaceTv);
        progressBarStorage = findViewById(R.id.acMain_storage_progressBar);
        acMainFilePicker = findViewById(R.id.acMain_filePicker);
        // onClickListener is a field initializer, so it already exists when onCreate reaches this
        // call.
        acMainFilePicker.setOnClickListener(onClickListener);
    view = findViewById(R.id.carditem);
    }

    private void loadRecyclerViewItems() {
        // The icons and strings arrays are parallel. Entry i pairs icons[i] with strings[i], and
        // the resulting order 0–7 is the one onItemClicked maps back to format labels.
        int icons[] = {
                R.drawable.ic_all_doc,
                R.drawable.ic_pdf,
                R.drawable.ic_ppt,
                R.drawable.ic_word,
                R.drawable.ic_xml,
                R.drawable.ic_text,
                R.drawable.ic_rtf,
                R.drawable.ic_html,
        };

        String strings[] = {
              getString(R.string.allDocs),
                getString(R.string.pdf_files),
                getString(R.string.ppt_files),
                getString(R.string.word_files),
                getString(R.string.xmlFiles),
                getString(R.string.txtFiles),
                getString(R.string.rtf_files),
                getString(R.string.html_files),
        };
        itemsList = new ArrayList<>();
        // The loop bound comes from icons, so strings must hold at least as many entries as icons.
        for (int i = 0; i < icons.length; i++) {
            ModelAcMain modelAcMain = new ModelAcMain(strings[i], icons[i]);
            itemsList.add(modelAcMain);
        }
    }

    View.OnClickListener onClickListener = view -> {
        // Without permission, the tap only triggers a permission request; the user has to tap
        // again after granting.
        if (!hasStoragePermission()) {
            checkStoragePermission(this);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimeTypes = new String[]{"application/pdf","application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document","application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation","application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet","text/plain"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result arrives in onActivityResult under request code 1321, which is the only code
        // that leads to copying and opening a file.
        startActivityForResult(intent, 1321);
    };

    /**
     * Requires recyclerView from initViews and itemsList from loadRecyclerViewItems, which is why
     * onCreate calls those first.
     */
    private void setUpRecyclerView() {
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(getResources().getDimensionPixelSize(R.dimen._1sdp)));
        recyclerView.setHasFixedSize(true);

        // The grid has three columns that scroll vertically.
        layoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        adapterAcMain = new mainPracticAdapter(this, itemsList);
        adapterAcMain.notifyDataSetChanged();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterAcMain);
        // Registering this activity as listener routes grid taps to onItemClicked with the tapped
        // position.
        adapterAcMain.setOnItemClickListener(this);
    }

    /**
     * Shows a short denial message whose "Allow" action asks for storage permission again.
     */
    private void showPermissionDeniedSnackBar(View view) {
        Snackbar snackbar = Snackbar.make(view,
                "Permission denied, Please allow this app to read external storage.",
                Snackbar.LENGTH_SHORT).setAction("Allow", view1 -> {
            // The action asks again only if permission is still missing when it is tapped.
            if (!hasStoragePermission())
                checkStoragePermission(this);
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));
        snackbar.show();
    }

    /**
     * Starts this screen from any activity, with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DocReaderMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reopens the file list with the format recorded by the last intentToFilesHolder call, without
     * checking permission first.
     */
    public void gotoNext() {
        Intent intent = new Intent(this, ActivityFilesHolder.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_SELECTED_FILE_FORMAT", fileFormat);
        // Results for 1231 are not processed, because onActivityResult returns unless the code is
        // 1321.
        startActivityForResult(intent, 1231);
    }

    /**
     * Storing the label before the permission check keeps it available for gotoNext even when this
     * call only requests permission.
     */
    public void intentToFilesHolder(String fileFormat) {
        this.fileFormat = fileFormat;
        if (hasStoragePermission()) {
            Intent intent = new Intent(this, ActivityFilesHolder.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ActivityFilesHolder receives the localized label under KEY_SELECTED_FILE_FORMAT, not
            // a file extension.
            intent.putExtra("KEY_SELECTED_FILE_FORMAT", this.fileFormat);
            startActivityForResult(intent, 1231);
        } else
            checkStoragePermission(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 2296 only reports whether all-files access was granted on Android 11 and
        // later. The picker branch below does not run for it.
        if (requestCode == REQUEST_ALL_FILES_ACCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager())
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).
                        show();
        }
        // From here on, only picker results are handled; results for the file list and any other
        // code end here.
        if (requestCode != 1321) return;
        if (Activity.RESULT_OK == resultCode) {
            // On RESULT_OK, the picked document's URI is read from the returned intent.
            Uri uri = resultData.getData();
            // Every pick is copied into files/myFileName. An empty result means the display name
            // failed the canonical directory check or the copy failed, and nothing is opened.
            String path = copyFileToInternalStorage(uri, "myFileName");
            if (!path.equals("")) {
                File file = new File(path);
                filename = file.getName();
                // Only the name's suffix decides the viewer. Any name ending in "pdf", in any case,
                // goes to PdfViewer, even without a dot, and everything else goes to OfficeReaderActivity.
                if (file.getName().toLowerCase(Locale.ROOT).endsWith("pdf")) {
                    Intent intent = new Intent(this, PdfViewer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Both viewers receive the local copy's path, not the picker URI, under
                    // KEY_SELECTED_FILE_URI, plus the bare name.
                    intent.putExtra("KEY_SELECTED_FILE_URI", path);
                    intent.putExtra("KEY_SELECTED_FILE_NAME", filename);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, OfficeReaderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KEY_SELECTED_FILE_URI", path);
                    intent.putExtra("KEY_SELECTED_FILE_NAME", filename);
                    startActivity(intent);
                }
            }
            // Both values are logged even when the copy failed, in which case the path is "".
            Log.d(TAG, "onActivityResult: FILE URI:" + uri);
            Log.d(TAG, "onActivityResult: FILE PATH:" + path);
        } else
            Toast.makeText(this, "No file selected.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public void onItemClicked(int position) {
        // Positions 0–7 follow the item order built in loadRecyclerViewItems. Position 8 maps to
        // the sheet label, which the i8 shortcut also uses.
        switch (position) {
            case 0: intentToFilesHolder(getString(R.string.allDocs));break;
            case 1: intentToFilesHolder(getString(R.string.pdf_files));break;
            case 2: intentToFilesHolder(getString(R.string.ppt_files));break;
            case 3: intentToFilesHolder(getString(R.string.word_files));break;
            case 4: intentToFilesHolder(getString(R.string.xmlFiles));break;
            case 5: intentToFilesHolder(getString(R.string.txtFiles));break;
            case 6:  intentToFilesHolder(getString(R.string.rtf_files));break;
            case 7: intentToFilesHolder(getString(R.string.html_files));break;
            case 8: intentToFilesHolder(getString(R.string.sheet_files));break;
        }
    }

    @Override
    public void onItemDeleteClicked(int position) {
        // The grid uses only plain clicks; the other listener callbacks only log.
        Log.e("onItemDeleteClicked", "");
    }

    @Override
    public void onItemRenameClicked(int position) {
        Log.e("onItemRenameClicked", "");
    }

    @Override
    public void onItemLongClicked(int position) {
        Log.e("onItemLongClicked", "");
    }

    @Override
    public void onItemShareClicked(int position) {
        Log.e("onItemShareClicked", "");
    }

    @Override
    public void onItemCheckBoxClicked(View view, int positions) {
        Log.e("onItemCheckBoxClicked", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == REQUEST_PERMISSION) {
                if (grantResults.length > 0) {
                    boolean readExternalFiles = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // From Android 11, the first two results must both be granted; any denial
                    // shows the snackbar on the parent container.
                    boolean writeInExternalFiles = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readExternalFiles && writeInExternalFiles) {

                    } else {
                        showPermissionDeniedSnackBar(acMainParentContainer);
                    }
                }
            }
        } else {
            if (requestCode == REQUEST_PERMISSION) {
                // Before Android 11, only the first result decides between doing nothing and
                // showing the snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showPermissionDeniedSnackBar(acMainParentContainer);
                }
            } else {
                Log.e("dddd", "");
            }
        }
    }

    @Override
    protected void onStart() {
        // Adds nothing beyond the default start-up.
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set before any lookup, views are bound before the
        // storage figures and grid are filled, and the list exists before the adapter is made.
        super.onCreate(savedInstanceState);
        setStatusBar(this, R.color.dot_light_screen1, R.color.colorSplashNav);
        setContentView(R.layout.activity_practic);
        context = this;
        prefs  = PreferenceManager.getDefaultSharedPreferences(this);

        // myPreferences is assigned here and again inside initViews; both assignments build it
        // from this activity.
        myPreferences = new MyPreferences(this);
        initViews();
        loadRecyclerViewItems();
        displayingStorageOfDevice();
        setUpRecyclerView();
        // The shortcut icons reuse intentToFilesHolder with fixed labels: img1 all docs, i1 PDF,
        // i2 Word, i3 PowerPoint, i4 text, i5 XML, i6 HTML, i7 RTF, and i8 sheets.
        ImageView i8,img1,i1,i2,i3,i4,i5,i6,i7;
        i8=findViewById(R.id.i8);
        img1=findViewById(R.id.img1);
        i1=findViewById(R.id.i1);
        i2=findViewById(R.id.i2);
        i3=findViewById(R.id.i3);
        i4=findViewById(R.id.i4);
        i5=findViewById(R.id.i5);
        i7=findViewById(R.id.i7);
        i6=findViewById(R.id.i6);
        i8.setOnClickListener(v -> intentToFilesHolder(getString(R.string.sheet_files)));
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToFilesHolder(getString(R.string.allDocs));
            }
        });
        i1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToFilesHolder(getString(R.string.pdf_files));
            }
        });
        i2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.word_files));
            }
        });
        i3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.ppt_files));
            }
        });
        i4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.txtFiles));
            }
        });
        i5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.xmlFiles));
            }
        });
        i6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.html_files));
            }
        });
        i7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFilesHolder(getString(R.string.rtf_files));
            }
        });


        // The card lookups come after setContentView, like the other views, so each id must exist
        // in activity_practic.
        cardImageToPDF=findViewById(R.id.cardImageToPdf);
        cardTextToPDF=findViewById(R.id.cardTextToPdf);
        cardQrToPDF=findViewById(R.id.cardQrToPdf);
        cardExcelToPDF=findViewById(R.id.cardExcelToPdf);
        cardAddWatermark=findViewById(R.id.cardAddWatermark);
        cardHistory=findViewById(R.id.cardHistory);
        cardViewFiles=findViewById(R.id.cardViewFiles);
        cardSettings=findViewById(R.id.cardSettings);

        // The tool cards open SecondActivity and differ only in the value passed under the
        // "fragment" extra; View Files and Settings open MainActivity's own screens (a deep link).
        cardImageToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","imgToPdf");
                startActivity(intent);

            }
        });

        cardTextToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","textToPdf");
                startActivity(intent);

            }
        });

        cardQrToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","qrToPdf");
                startActivity(intent);

            }
        });

        cardExcelToPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","excelToPdf");
                startActivity(intent);

            }
        });

        cardAddWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","watermark");
                startActivity(intent);

            }
        });

        cardHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DocReaderMainActivity.this, SecondActivity.class);
                intent.putExtra("fragment","history");
                startActivity(intent);

            }
        });

        cardViewFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file manager opens as the mainActivityAt destination, in MainActivity.
                Intent intent=mainActivityAt(R.id.fileManagerFragment);
                startActivity(intent);

            }
        });
        cardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=mainActivityAt(R.id.settingsFragment);
                startActivity(intent);

            }
        });

    }

    /** MainActivity showing only that screen of its graph (a deep link), so that back returns here. */
    private Intent mainActivityAt(int destination) {
        // editIntentAt(0) takes the first intent of the stack the builder made, and setFlags(0)
        // clears all its flags, so it starts as an ordinary activity on top of this one.
        return new NavDeepLinkBuilder(this).setComponentName(MainActivity.class).setGraph(R.xml.nav_graph)
                .setDestination(destination).createTaskStackBuilder().editIntentAt(0).setFlags(0);
    }
}
