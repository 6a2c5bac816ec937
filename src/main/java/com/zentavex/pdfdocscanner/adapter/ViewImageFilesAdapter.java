/*
 * Shows a list of image files in a RecyclerView. Each row holds the file name, a formatted date, a
 * thumbnail loaded by Glide and a menu icon. setData replaces the whole list and redraws every
 * row. A tap on the thumbnail sends the row position to ImageItemClickListener. The menu's Delete
 * and Share items send the file's absolute path to the same listener, so the caller does the
 * actual deleting and sharing.
 */
package com.zentavex.pdfdocscanner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zentavex.pdfdocscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import documents.FileFormatter;

import org.jetbrains.annotations.NotNull;

public class ViewImageFilesAdapter extends RecyclerView.Adapter<ViewImageFilesAdapter.ViewHolder> {

  private static final String TAG = ViewImageFilesAdapter.class.getSimpleName();
  /**
   * Starts as an empty list, so getItemCount returns 0 before setData is first called.
   */
  List<File> mImageFiles = new ArrayList<>();
  Activity mActivity;
  ImageItemClickListener onImageItemClickListener;

  public ViewImageFilesAdapter(Activity activity,
                               ImageItemClickListener onImageItemClickListener) {
    this.mActivity = activity;
    this.onImageItemClickListener = onImageItemClickListener;
  }

  public void setData(List<File> fileList) {
    // Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds every
    // visible row.
    this.mImageFiles = fileList;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, final int position) {
    final File file = mImageFiles.get(position);
    holder.fileName.setText(file.getName());
    holder.fileDate.setText(FileFormatter.formatDate(file));
    // Glide loads the image from the file path in the background and puts it into the row's
    // thumbnail view.
    Glide.with(holder.historyImage.getContext()).load(file.getPath()).into(holder.historyImage);

    // The lambda holds the position this row had when it was bound, and that is the value passed
    // to onItemClicked.
    holder.historyImage.setOnClickListener(
        v -> onImageItemClickListener.onItemClicked(position));

    holder.openPopupMenu.setOnClickListener(view -> {
      // Each tap on the menu icon builds a new PopupMenu anchored to that icon, so no menu state
      // is kept between taps.
      final PopupMenu popupMenu = new PopupMenu(mActivity, holder.openPopupMenu);
      popupMenu.getMenu().add(R.string.delete)
          .setOnMenuItemClickListener(menuItem -> {
            onImageItemClickListener.onDeleteRequested(file.getAbsolutePath());
            return false;
          });
      popupMenu.getMenu().add(R.string.share)
          .setOnMenuItemClickListener(menuItem -> {
            onImageItemClickListener.onShareRequested(file.getAbsolutePath());
            return false;
          });
      popupMenu.show();
    });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_logs, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return mImageFiles.size();
  }

  /**
   * Looks up the row's child views once in the item_logs layout so that rebinding does not search
   * for them again.
   */
  static public class ViewHolder extends RecyclerView.ViewHolder {

    TextView fileName;
    TextView fileDate;
    ImageView historyImage, openPopupMenu;

    public ViewHolder(@NonNull @NotNull View itemView) {
      super(itemView);
      fileName = itemView.findViewById(R.id.textView_FileName);
      fileDate = itemView.findViewById(R.id.textView_FileDate);
      historyImage = itemView.findViewById(R.id.imageView_history);
      openPopupMenu = itemView.findViewById(R.id.imageView_openPopupMenu);
    }
  }

  /**
   * Implemented by the screen that owns the adapter. onItemClicked gets a row position, and the
   * other two get an absolute file path.
   */
  public interface ImageItemClickListener {

    void onItemClicked(int position);

    void onShareRequested(final String filePath);

    void onDeleteRequested(final String filePath);
  }
}
