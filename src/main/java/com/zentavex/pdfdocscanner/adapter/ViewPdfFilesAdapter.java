/*
 * Lists FileItem entries in a RecyclerView, showing each file's name, size and date. Each row has
 * a Delete/Share popup that passes the absolute path to a FileActionListener. A tap on the row
 * opens a PDF viewer, or an image viewer through a FileProvider URI, depending on the path. The
 * adapter also implements PdfFilesView, which lets updateDataset hand it to a PdfFilesLoadTask
 * together with the stored sort index. The view-state callbacks are empty here, so loading only
 * affects this adapter through whatever the task calls on it.
 */
package com.zentavex.pdfdocscanner.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zentavex.pdfdocscanner.R;

import java.io.File;
import java.util.List;
import java.util.Objects;

import ld.FileActionListener;
import ld.PdfFilesView;

import filemanager.FileItem;

import documents.AppExitCleaner;
import documents.FileFormatter;
import documents.FileHelper;
import documents.PdfFilesLoadTask;
import documents.PdfSettings;
import documents.PdfUtils;

public class ViewPdfFilesAdapter extends RecyclerView.Adapter<ViewPdfFilesAdapter.PdfViewHolder>
    implements PdfFilesView {

  private final Activity mActivity;
  private final FileActionListener onViewPdfFilesListener;
  /**
   * Default SharedPreferences for the activity, read only for the saved sort index.
   */
  private final SharedPreferences mSharedPreferences;
  /**
   * Stays null until setData is called; getItemCount treats null as an empty list.
   */
  private List<FileItem> mFileList;
  private final PdfUtils mPDFUtils;

  public ViewPdfFilesAdapter(final Activity activity,
                             final FileActionListener onViewPdfFilesListener) {
    this.mActivity = activity;
    this.onViewPdfFilesListener = onViewPdfFilesListener;
    mPDFUtils = new PdfUtils(activity);
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
  }

  public void setData(List<FileItem> fileList) {
    this.mFileList = fileList;
    notifyDataSetChanged();
  }

  public void updateDataset() {
    // Throws NullPointerException before any loading starts if the PdfSettings singleton is not
    // available.
    Objects.requireNonNull(PdfSettings.getInstance());
    // The saved sort choice under "SORTING_INDEX", which falls back to 0 when it has never been
    // stored.
    final int sortingIndex = mSharedPreferences.getInt("SORTING_INDEX", 0);
    // The adapter fills two argument slots of the task, as its own view and as the second
    // parameter, and the last argument is null.
    final PdfFilesLoadTask loadTask = new PdfFilesLoadTask(this, this, new AppExitCleaner(mActivity), sortingIndex, null);
    loadTask.execute();
  }

  @NonNull
  @Override
  public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_file, parent, false);
    return new PdfViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull PdfViewHolder holder, int position) {
    // Replaces the passed position with the holder's current binding adapter position before the
    // list lookup.
    position = holder.getBindingAdapterPosition();

    final FileItem fileItem = mFileList.get(position);

    holder.fileName.setText(fileItem.getFile().getName());
    holder.fileSize.setText(FileFormatter.formatSize(fileItem.getFile()));
    holder.fileDate.setText(FileFormatter.formatDate(fileItem.getFile()));

    holder.openPopupMenu.setOnClickListener(view -> {
      final PopupMenu popupMenu = new PopupMenu(mActivity, holder.openPopupMenu);
      popupMenu.getMenu().add(R.string.delete).setOnMenuItemClickListener(menuItem -> {
        onViewPdfFilesListener.onDeleteRequested(fileItem.getFile().getAbsolutePath());
        return false;
      });
      popupMenu.getMenu().add(R.string.share).setOnMenuItemClickListener(menuItem -> {
        onViewPdfFilesListener.onShareRequested(fileItem.getFile().getAbsolutePath());
        return false;
      });
      popupMenu.show();
    });

    holder.itemLayout.setOnClickListener(v -> {
      // Matches by substring, not by file extension, so "a.pdf.bak" also opens the PDF viewer. The
      // PDF test runs first, so a path containing both ".pdf" and ".png" is treated as a PDF. A
      // path containing neither does nothing on tap.
      if (fileItem.getFile().getPath().contains(".pdf")) {
        FileHelper.openPdfViewer(mActivity, fileItem.getFile().getPath());
      } else if (fileItem.getFile().getPath().contains(".png")) {
        final File imageFile = new File(fileItem.getFile().getPath());
        // The authority is the app's package name plus ".fileprovider", which has to match the
        // provider declared in the app manifest for getUriForFile to succeed.
        final Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", imageFile);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // setFlags replaces any existing flags, so the viewer app gets only read and write access
        // to this URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivity(intent);
      }
    });
  }

  @Override
  public long getItemId(int position) {
    // Row ids are the positions themselves, so an id changes whenever items before it are inserted
    // or removed.
    return position;
  }

  @Override
  public int getItemCount() {
    return mFileList == null ? 0 : mFileList.size();
  }

  /**
   * These PdfFilesView callbacks are left empty, so load results and permission states change
   * nothing on screen through this adapter.
   */
  @Override
  public void filesPopulated() {
  }

  @Override
  public void setEmptyStateVisible() {

  }

  @Override
  public void setEmptyStateInvisible() {

  }

  @Override
  public void showNoPermissionsView() {

  }

  @Override
  public void hideNoPermissionsView() {

  }

  public PdfUtils getPDFUtils() {
    return mPDFUtils;
  }

  /**
   * Holds the item_file views. The popup anchor is the view with id imageView_history.
   */
  static class PdfViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout itemLayout;
    TextView fileName;
    TextView fileSize;
    TextView fileDate;
    ImageView openPopupMenu;

    PdfViewHolder(final View itemView) {
      super(itemView);
      itemLayout = itemView.findViewById(R.id.item_layout);
      fileName = itemView.findViewById(R.id.textView_FileName);
      fileDate = itemView.findViewById(R.id.textView_FileDate);
      fileSize = itemView.findViewById(R.id.textView_FileSize);
      openPopupMenu = itemView.findViewById(R.id.imageView_history);
    }
  }

}
