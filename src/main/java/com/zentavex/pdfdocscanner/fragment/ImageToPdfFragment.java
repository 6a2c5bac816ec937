/*
 * Lets the user pick images, shows them in a list, turns them into one PDF using options read from
 * the default shared preferences, and then offers to open, share or save a copy of the result. The
 * picker result fills the static mImagesUri list and a snapshot of its order, and the preview,
 * filter and rearrange screens later hand back replacement lists. A conversion runs in three
 * steps: createPdf asks FileUtils for an output path, save completes the PdfOptions, and
 * ImageToPdfCreator reports back through onPDFCreationStarted and onPDFCreated. onPDFCreated sets
 * mPath and sourceFile, which open, share and download rely on, so a conversion must succeed
 * before they are used.
 */
package com.zentavex.pdfdocscanner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.R;
import com.zentavex.pdfdocscanner.activity.ImagesPreviewActivity;
import com.zentavex.pdfdocscanner.activity.RearrangeImages;
import com.zentavex.pdfdocscanner.adapter.SelectedImagesAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import listeners.ChunkUtil;

import filemanager.PdfOptions;

import documents.ImageScaleTypeOption;
import documents.FileHelper;
import documents.FileUtils;
import documents.MessageHelper;
import documents.PermissionHelper;
import documents.ScopedFileCopier;
import documents.ImageToPdfCreator;

import org.jetbrains.annotations.NotNull;

public class ImageToPdfFragment extends BaseToolbarHistoryFragment implements ChunkUtil {
  private static final String TAG = "ImageToPdfFragment";
  /**
   * Distinct request codes let onActivityResult tell each returning screen apart.
   */
  private static final int INTENT_REQUEST_APPLY_FILTER = 10;
  private static final int INTENT_REQUEST_PREVIEW_IMAGE = 11;
  private static final int INTENT_REQUEST_REARRANGE_IMAGE = 12;
  /**
   * Request code for the save-as document picker, whose result receives a copy of the generated
   * file.
   */
  private static final int CREATE_FILE = 135;
  /**
   * Size of each chunk used when copying the PDF into the chosen document.
   */
  private static final int BUFFER_SIZE = 4096;
  /**
   * Static and public, so the list outlives this fragment and other classes can read it.
   * resetValues clears it, and the preview and rearrange results replace it with a new list
   * object.
   */
  public static ArrayList<String> mImagesUri = new ArrayList<>();
  private static final ArrayList<String> mUnArrangedImagesUri = new ArrayList<>(); // used to track changes in order of images
  /**
   * Set only by a successful onPDFCreated; open, share and download all read it.
   */
  private String mPath;
  private File sourceFile;
  private ImageView mCreatePdf;
  private TextView textPdfName, textConvert;
  private ImageView mOpenPdf;
  private SelectedImagesAdapter selectedImagesAdapter;
  private FileUtils mFileUtils;
  private SharedPreferences mSharedPreferences;
  private PdfOptions mPdfOptions;
  private String mHomePath;
  private String mPageNumStyle;
  private int mPageColor;
  /**
   * Set when the picker is launched and cleared by either result path.
   */
  private boolean mIsButtonAlreadyClicked = false;
  private MotionLayout rootMotion;

  private ActivityResultLauncher<String> selectImages;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view to its container.
    return inflater.inflate(R.layout.fragment_image_to_pdf, container, false);
  }

  @Override
  public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // When detached, nothing below runs, so no listener or adapter is bound.
    if (getContext() == null) {
      return;
    }
    mCreatePdf = view.findViewById(R.id.create_pdf);
    ImageView btnAddImageToPdf = view.findViewById(R.id.btnAddImageToPdf);
    mOpenPdf = view.findViewById(R.id.openPDF);
    RecyclerView mSelectedImages = view.findViewById(R.id.selected_images);
    ImageView btnOpenPDF = view.findViewById(R.id.btnOpenPDF);
    ImageView btnSharePdf = view.findViewById(R.id.btnSharePdf);
    ImageView btnDownloadPdf = view.findViewById(R.id.btnDownloadPdf);
    textPdfName = view.findViewById(R.id.txtPdfFileName);
    textConvert = view.findViewById(R.id.textConvert);
    rootMotion = view.findViewById(R.id.root_motin);

    // The last argument is true only below Android 10. startAddingImages runs the same permission
    // check again before launching the picker.
    btnAddImageToPdf.setOnClickListener(view1 ->
        PermissionHelper.checkPermission(getActivity(), "image", this::startAddingImages,
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
    );
    mCreatePdf.setOnClickListener(view1 -> {
      if (getActivity() != null) {
        pdfCreateClicked();
      }
    });
    mOpenPdf.setOnClickListener(view12 -> openPdf());
    btnOpenPDF.setOnClickListener(view13 -> openPdf());
    btnSharePdf.setOnClickListener(view14 -> sharePdf());
    btnDownloadPdf.setOnClickListener(view15 -> downloadPdf());
    // The create button stays disabled until images are present.
    enableCreateButton(false);
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    mFileUtils = new FileUtils(getActivity());
    mPageColor = mSharedPreferences.getInt("DefaultPageColorITP", Color.WHITE);
    // removing the last image leaves the screen
    selectedImagesAdapter = new SelectedImagesAdapter(getContext(), position -> {
      // The item is removed in place, so the same list is resubmitted and a full redraw is forced.
      mImagesUri.remove(position);
      selectedImagesAdapter.submitList(mImagesUri);
      selectedImagesAdapter.notifyDataSetChanged();
      if (mImagesUri.size() == 0) {
        navController.navigateUp();
      }
    });
    mSelectedImages.setAdapter(selectedImagesAdapter);
    mSelectedImages.setHasFixedSize(true);
    // Falls back to the helper's default location when no storage location has been saved.
    mHomePath = mSharedPreferences.getString("storage_location",
        MessageHelper.getInstance().getDefaultStorageLocation(getContext()));
    Log.d(TAG, "onCreateView: mHomePath: " + mHomePath);
    // Registered here because an activity-result launcher must be registered before the fragment
    // is started.
    selectImages = registerForActivityResult(
        new ActivityResultContracts.GetMultipleContents(),
        uris -> {
          // allow the add-images button to be used again
          mIsButtonAlreadyClicked = false;
          // A new pick replaces the previous selection instead of appending to it.
          mImagesUri.clear();
          mUnArrangedImagesUri.clear();
          for (Uri uri : uris) {
            mImagesUri.add(uri.toString());
          }
          // on Android 10 and later each uri is resolved to a local path
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The list is rebuilt so it holds the copied file paths in place of the uri strings,
            // one entry per uri in the same order.
            mImagesUri.clear();
            for (Uri uri : uris) {
              String path = ScopedFileCopier.INSTANCE.copyUriToFilesDir(getContext(), uri);
              mImagesUri.add(path);
            }
          }
          Log.d(TAG, "onActivityResult: mImagesUri: " + mImagesUri);
          selectedImagesAdapter.submitList(mImagesUri);
          enableCreateButton(true);
          rootMotion.transitionToEnd();
          // The snapshot is taken after the final strings are known, so later rearrange
          // comparisons match like with like.
          mUnArrangedImagesUri.addAll(mImagesUri);
          if (mImagesUri.size() > 0) {
            enableCreateButton(true);
          }
          // Hides the open button left over from an earlier conversion.
          mOpenPdf.setVisibility(View.GONE);
        }
    );

    // resetValues clears mImagesUri, so it must run before the bundle images are added, or they
    // would be wiped.
    resetValues();
    checkForImagesInBundle();
    if (mImagesUri.size() > 0) {
      enableCreateButton(true);
      Toast.makeText(getContext(), R.string.images_added, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Reads the fragment arguments: a flag that opens the picker at once, and a list of uris that
   * are turned into paths with getPathFromUri. A uri that yields no path is skipped with a toast,
   * and the remaining uris are still added.
   */
  private void checkForImagesInBundle() {
    Bundle bundle = getArguments();
    if (bundle == null) {
      return;
    }
    if (bundle.getBoolean("open_select_images")) {
      startAddingImages();
    }
    ArrayList<Uri> imagesUri = bundle.getParcelableArrayList(getString(R.string.key_new_document_images));
    if (imagesUri == null) {
      return;
    }
    for (Uri uri : imagesUri) {
      String path = mFileUtils.getPathFromUri(uri);
      if (path == null) {
        Toast.makeText(getContext(), R.string.issue_getting_gallery_images, Toast.LENGTH_SHORT).show();
        continue;
      }
      mImagesUri.add(path);
    }
  }

  /**
   * Opens the system create-document screen with the name as the suggested title. The chosen uri
   * comes back under CREATE_FILE, where sourceFile is copied into it.
   */
  private void createFile(String fileName) {
    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("application/pdf");
    intent.putExtra(Intent.EXTRA_TITLE, fileName);
    startActivityForResult(intent, CREATE_FILE);
  }

  /**
   * The output path is built from the current image list, and save is passed as the callback that
   * receives the path.
   */
  private void createPdf() {
    String outputPath = mFileUtils.buildOutputPath(mImagesUri);
    String directory_name = getString(R.string.directory_pdf);
    mFileUtils.createPdfAsync(getContext(), outputPath, directory_name, this::save);
  }

  /**
   * Suggests the name of the most recently created PDF.
   */
  private void downloadPdf() {
    createFile(FileUtils.getFileName(mPath));
  }

  /**
   * Swaps the drawable so the disabled state is visible.
   */
  private void enableCreateButton(boolean enable) {
    mCreatePdf.setEnabled(enable);
    mCreatePdf.setImageResource(enable ? R.drawable.button_bg_create : R.drawable.bg_create_disabled);
  }

  /**
   * Starts a fresh PdfOptions from the saved preferences, with defaults of border 0, compression
   * 30, page A4, zero margins, and auto-rotate and embedded text off. Also empties the image list.
   * It runs at view creation and after each successful conversion.
   */
  private void resetValues() {
    mPdfOptions = new PdfOptions();
    mPdfOptions.setBorderWidth(mSharedPreferences.getInt("Image_border_text", 0));
    // The preference is stored as an int but the option takes a string, so 30 becomes "30".
    mPdfOptions.setCompression(Integer.toString(mSharedPreferences.getInt("DefaultCompression", 30)));
    mPdfOptions.setPageSize(mSharedPreferences.getString("DefaultPageSize", "A4"));
    mPdfOptions.setAutoRotate(false);
    mPdfOptions.setEmbedText(false);
    mImagesUri.clear();
    // The scale type lives in a shared singleton, and save reads it back at conversion time.
    ImageScaleTypeOption.getInstance().scaleType = mSharedPreferences.getString("image_scale_type", "maintain_aspect_ratio");

    mPdfOptions.setMargins(0, 0, 0, 0);
    mPageNumStyle = mSharedPreferences.getString("pref_page_number_style", null);
    mPageColor = mSharedPreferences.getInt("DefaultPageColorITP", Color.WHITE);
  }

  /**
   * Fills in the options that can change after resetValues (images, scale type, page-number style,
   * password, page colour, output path), then runs the creator with this fragment as its listener.
   */
  private void save(String outPath) {
    Log.d(TAG, "save: mImagesUri: " + mImagesUri);
    mPdfOptions.setImages(mImagesUri);
    mPdfOptions.setScaleType(ImageScaleTypeOption.getInstance().scaleType);
    mPdfOptions.setPageNumberStyle(mPageNumStyle);
    mPdfOptions.setPassword(mSharedPreferences.getString("master_password", "PDF Converter"));
    mPdfOptions.setPageColor(mPageColor);
    mPdfOptions.setOutputPath(outPath);
    Log.d(TAG, "save: mHomePath: " + mHomePath);
    new ImageToPdfCreator(mPdfOptions, mHomePath, this).execute();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // allow the add-images button to be used again
    mIsButtonAlreadyClicked = false;
    // The flag is already cleared, so a cancelled screen still lets the picker open again.
    if (resultCode != Activity.RESULT_OK || data == null) {
      return;
    }
    if (getContext() == null) {
      return;
    }
    switch (requestCode) {
      case INTENT_REQUEST_APPLY_FILTER:
        // The filter result is copied into the existing list object, entry by entry from index 0
        // to len - 1.
        mImagesUri.clear();
        ArrayList<String> list = data.getStringArrayListExtra("result");
        for (int i = 0, len = list.size(); i <= len - 1; i++) {
          mImagesUri.add(list.get(i));
        }
        break;
      case INTENT_REQUEST_PREVIEW_IMAGE:
        // The returned list replaces the reference, and create is enabled only if at least one
        // image remains.
        mImagesUri = data.getStringArrayListExtra("result");
        enableCreateButton(mImagesUri.size() > 0);
        break;
      case INTENT_REQUEST_REARRANGE_IMAGE:
        mImagesUri = data.getStringArrayListExtra("result");
        // Shows a toast only when the order really changed. For example, snapshot [a,b] and result
        // [b,a] show the toast and the snapshot becomes [b,a], so returning [b,a] again shows
        // nothing.
        if (!mUnArrangedImagesUri.equals(mImagesUri) && mImagesUri.size() > 0) {
          Toast.makeText(getContext(), R.string.image_arrange_delay, Toast.LENGTH_SHORT).show();
          mUnArrangedImagesUri.clear();
          mUnArrangedImagesUri.addAll(mImagesUri);
        }
        // An empty result leaves nothing to convert, so create is disabled.
        if (mImagesUri.size() == 0) {
          enableCreateButton(false);
        }
        break;
      case CREATE_FILE:
        Uri resultUri = data.getData();
        // Both streams are closed by try-with-resources even when the copy fails.
        try (InputStream is = new FileInputStream(sourceFile);
             OutputStream os = getActivity().getContentResolver().openOutputStream(resultUri)) {
          int numRead;
          byte[] buffer = new byte[BUFFER_SIZE];
          while ((numRead = is.read(buffer)) != -1) {
            // Writing only numRead bytes handles the last chunk, which is usually shorter than the
            // buffer.
            os.write(buffer, 0, numRead);
          }
          Toast.makeText(getContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
          // A failed copy is logged and the user is told it did not succeed.
          Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
          Log.d(TAG, "onActivityResult: CREATE_FILE exception: " + e);
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Maps menu positions to actions: 5 shows scale options, 6 opens the preview, 8 opens rearrange
   * and 9 converts. Any other position does nothing, and each action first needs at least one
   * image.
   */
  public void onItemClick(int position) {
    if (getActivity() == null) {
      return;
    }
    if (mImagesUri.size() == 0) {
      Toast.makeText(getContext(), R.string.select_images_warning, Toast.LENGTH_SHORT).show();
      return;
    }
    switch (position) {
      case 5:
        ImageScaleTypeOption.getInstance().showOptions(getActivity(), false);
        break;
      case 6:
        Intent intent = ImagesPreviewActivity.getStartIntent(getActivity(), mImagesUri);
        startActivityForResult(intent, INTENT_REQUEST_PREVIEW_IMAGE);
        break;
      case 8:
        Intent intent1 = RearrangeImages.getStartIntent(getActivity(), mImagesUri);
        startActivityForResult(intent1, INTENT_REQUEST_REARRANGE_IMAGE);
        break;
      case 9:
        createPdf();
        break;
    }
  }

  @Override
  public void onPDFCreationStarted() {
    textConvert.setText(getString(R.string.converting));
  }

  @Override
  public void onPDFCreated(boolean success, String path) {
    // On failure, mPath and sourceFile keep the values from any earlier conversion.
    if (!success) {
      Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
      return;
    }
    mPath = path;
    sourceFile = new File(path);
    String filename = FileUtils.getFileName(path);
    textPdfName.setText(filename);
    // resetValues empties the image list for the next conversion, while mPath still points at the
    // new file.
    rootMotion.transitionToState(R.id.pdf_generated);
    resetValues();
  }


  void openPdf() {
    if (getActivity() == null) {
      return;
    }
    FileHelper.openPdfViewer(getActivity(), mPath);
  }

  private void sharePdf() {
    mFileUtils.shareFile(new File(mPath));
  }

  private void selectImages() {
    // Limits the picker to image MIME types, and the result arrives in the callback registered in
    // onViewCreated.
    selectImages.launch("image/*");
  }

  void pdfCreateClicked() {
    // Same action as menu position 9.
    createPdf();
  }

  void startAddingImages() {
    FragmentActivity activity = getActivity();
    PermissionHelper.checkPermission(activity, "image", () -> {
      // The flag blocks a second picker launch until the picker result clears it.
      if (!mIsButtonAlreadyClicked) {
        selectImages();
        mIsButtonAlreadyClicked = true;
      }
    }, Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
  }
}
