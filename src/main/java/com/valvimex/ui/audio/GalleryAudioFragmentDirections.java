/*
 * Builds the navigation action from the audio gallery screen to the audio trim screen, carrying
 * four required values: two paths, a FileType and a file name. The static factory checks each
 * value for null and stores it in a string-keyed map, and setters can later replace values under
 * the same checks. When navigation runs, getArguments copies the map into a Bundle under the same
 * keys, and the action id selects the graph action. equals and hashCode compare the stored values
 * and the action id, so two instances with the same values are interchangeable.
 */
package com.valvimex.ui.audio;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.valvimex.R;
import com.valvimex.model.FileType;

import java.io.Serializable;
import java.util.HashMap;

public class GalleryAudioFragmentDirections {
  /**
   * Every parameter is required; a null one makes the constructor throw IllegalArgumentException
   * before any navigation happens.
   */
  @NonNull
  public static ActionGalleryAudioFragmentToAudioTrimFragment actionGalleryAudioFragmentToAudioTrimFragment(
      @NonNull String audioFilePath, @NonNull String croppedMediaPath,
      @NonNull FileType fileType, @NonNull String fileName) {
    return new ActionGalleryAudioFragmentToAudioTrimFragment(audioFilePath, croppedMediaPath,
        fileType, fileName);
  }

  public static class ActionGalleryAudioFragmentToAudioTrimFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; these keys are reused verbatim as Bundle keys in
     * getArguments and read back by the getters, so a typo in any one of them breaks the round
     * trip.
     */
    private final HashMap arguments = new HashMap();

    private ActionGalleryAudioFragmentToAudioTrimFragment(@NonNull String audioFilePath,
        @NonNull String croppedMediaPath, @NonNull FileType fileType, @NonNull String fileName) {
      // Null checks run even though the parameters are annotated @NonNull, because that annotation
      // is not enforced at runtime for Java callers.
      if (audioFilePath == null) {
        throw new IllegalArgumentException("Argument \"audioFilePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("audioFilePath", audioFilePath);
      if (croppedMediaPath == null) {
        throw new IllegalArgumentException("Argument \"croppedMediaPath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("croppedMediaPath", croppedMediaPath);
      if (fileType == null) {
        throw new IllegalArgumentException("Argument \"fileType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fileType", fileType);
      if (fileName == null) {
        throw new IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fileName", fileName);
    }

    /**
     * Setters return this so calls can be chained after the factory; each overwrites the earlier
     * value under the same null rule.
     */
    @NonNull
    public ActionGalleryAudioFragmentToAudioTrimFragment setAudioFilePath(@NonNull String audioFilePath) {
      if (audioFilePath == null) {
        throw new IllegalArgumentException("Argument \"audioFilePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("audioFilePath", audioFilePath);
      return this;
    }

    @NonNull
    public ActionGalleryAudioFragmentToAudioTrimFragment setCroppedMediaPath(
        @NonNull String croppedMediaPath) {
      if (croppedMediaPath == null) {
        throw new IllegalArgumentException("Argument \"croppedMediaPath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("croppedMediaPath", croppedMediaPath);
      return this;
    }

    @NonNull
    public ActionGalleryAudioFragmentToAudioTrimFragment setFileType(@NonNull FileType fileType) {
      if (fileType == null) {
        throw new IllegalArgumentException("Argument \"fileType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fileType", fileType);
      return this;
    }

    @NonNull
    public ActionGalleryAudioFragmentToAudioTrimFragment setFileName(@NonNull String fileName) {
      if (fileName == null) {
        throw new IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fileName", fileName);
      return this;
    }

    @Override
    public int getActionId() {
      // Resource id of the graph action; NavController finds the destination from it and delivers
      // the Bundle from getArguments along with it.
      return R.id.action_galleryAudioFragment_to_audioTrimFragment;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // Each key is copied only if present; since the constructor fills all four and no method
      // removes them, all four are always written.
      Bundle __result = new Bundle();
      if (arguments.containsKey("audioFilePath")) {
        String audioFilePath = (String) arguments.get("audioFilePath");
        __result.putString("audioFilePath", audioFilePath);
      }
      if (arguments.containsKey("croppedMediaPath")) {
        String croppedMediaPath = (String) arguments.get("croppedMediaPath");
        __result.putString("croppedMediaPath", croppedMediaPath);
      }
      if (arguments.containsKey("fileType")) {
        FileType fileType = (FileType) arguments.get("fileType");
        // FileType does not implement Parcelable and the value cannot be null here, so this branch
        // is skipped; as a Java enum FileType is Serializable, so it goes through putSerializable.
        if (Parcelable.class.isAssignableFrom(FileType.class) || fileType == null) {
          __result.putParcelable("fileType", (Parcelable) Parcelable.class.cast(fileType));
        } else if (Serializable.class.isAssignableFrom(FileType.class)) {
          __result.putSerializable("fileType", (Serializable) Serializable.class.cast(fileType));
        } else {
          throw new UnsupportedOperationException(FileType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("fileName")) {
        String fileName = (String) arguments.get("fileName");
        __result.putString("fileName", fileName);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public String getAudioFilePath() {
      // Never null in practice, because the constructor and the setter both reject null for this
      // key.
      return (String) arguments.get("audioFilePath");
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public String getCroppedMediaPath() {
      return (String) arguments.get("croppedMediaPath");
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public FileType getFileType() {
      return (FileType) arguments.get("fileType");
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public String getFileName() {
      return (String) arguments.get("fileName");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGalleryAudioFragmentToAudioTrimFragment that = (ActionGalleryAudioFragmentToAudioTrimFragment) object;
      // Key presence is compared before values so that an absent key and a key holding null are
      // told apart.
      if (arguments.containsKey("audioFilePath") != that.arguments.containsKey("audioFilePath")) {
        return false;
      }
      // Values are compared with equals, so two distinct String objects holding the same path
      // count as equal.
      if (getAudioFilePath() != null ? !getAudioFilePath().equals(that.getAudioFilePath()) : that.getAudioFilePath() != null) {
        return false;
      }
      if (arguments.containsKey("croppedMediaPath") != that.arguments.containsKey("croppedMediaPath")) {
        return false;
      }
      if (getCroppedMediaPath() != null ? !getCroppedMediaPath().equals(that.getCroppedMediaPath()) : that.getCroppedMediaPath() != null) {
        return false;
      }
      if (arguments.containsKey("fileType") != that.arguments.containsKey("fileType")) {
        return false;
      }
      if (getFileType() != null ? !getFileType().equals(that.getFileType()) : that.getFileType() != null) {
        return false;
      }
      if (arguments.containsKey("fileName") != that.arguments.containsKey("fileName")) {
        return false;
      }
      if (getFileName() != null ? !getFileName().equals(that.getFileName()) : that.getFileName() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds each value's hash with multiplier 31 in a fixed order, a null counting as 0; for
      // example, after two steps result is 31*(31*1 + h1) + h2 = 961 + 31*h1 + h2, and int
      // overflow simply wraps.
      int result = 1;
      result = 31 * result + (getAudioFilePath() != null ? getAudioFilePath().hashCode() : 0);
      result = 31 * result + (getCroppedMediaPath() != null ? getCroppedMediaPath().hashCode() : 0);
      result = 31 * result + (getFileType() != null ? getFileType().hashCode() : 0);
      result = 31 * result + (getFileName() != null ? getFileName().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id and all four values, for logging and debugging.
      return "ActionGalleryAudioFragmentToAudioTrimFragment(actionId=" + getActionId() + "){audioFilePath=" + getAudioFilePath() + ", croppedMediaPath=" + getCroppedMediaPath() + ", fileType=" + getFileType() + ", fileName=" + getFileName() + "}";
    }
  }
}
