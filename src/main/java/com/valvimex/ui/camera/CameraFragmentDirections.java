/*
 * Builds the two navigation actions leaving the camera screen, one toward the trim screen and one
 * toward the crop screen. Each carries a single required file path, kept in a string-keyed map,
 * copied into a Bundle under the key "filePath" by getArguments, and paired with its own action
 * id. The two action classes differ only in that id, so the choice of factory decides which
 * destination receives the path.
 */
package com.valvimex.ui.camera;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.valvimex.R;

import java.util.HashMap;

public class CameraFragmentDirections {
  /**
   * The constructor throws IllegalArgumentException if filePath is null, so a null path fails when
   * the action is built.
   */
  @NonNull
  public static ActionCameraFragmentToTrimFragment actionCameraFragmentToTrimFragment(
      @NonNull String filePath) {
    return new ActionCameraFragmentToTrimFragment(filePath);
  }

  @NonNull
  public static ActionCameraFragmentToCropFragment actionCameraFragmentToCropFragment(
      @NonNull String filePath) {
    return new ActionCameraFragmentToCropFragment(filePath);
  }

  public static class ActionCameraFragmentToTrimFragment implements NavDirections {
    /**
     * Holds the one argument under the key "filePath", the same key that getArguments writes and
     * getFilePath reads.
     */
    private final HashMap arguments = new HashMap();

    private ActionCameraFragmentToTrimFragment(@NonNull String filePath) {
      if (filePath == null) {
        throw new IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filePath", filePath);
    }

    /**
     * Replaces the path on this same object and returns it for chaining; null is rejected just as
     * in the constructor.
     */
    @NonNull
    public ActionCameraFragmentToTrimFragment setFilePath(@NonNull String filePath) {
      if (filePath == null) {
        throw new IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filePath", filePath);
      return this;
    }

    @Override
    public int getActionId() {
      // Selects the trim destination; this id is the only behavior that distinguishes this class
      // from ActionCameraFragmentToCropFragment.
      return R.id.action_cameraFragment_to_trimFragment;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, since the constructor stores the path and nothing removes it, so the Bundle
      // always has exactly one string entry.
      if (arguments.containsKey("filePath")) {
        String filePath = (String) arguments.get("filePath");
        __result.putString("filePath", filePath);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public String getFilePath() {
      return (String) arguments.get("filePath");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // The getClass check above makes this cast hold and keeps a crop action with the same path
      // from comparing equal.
      ActionCameraFragmentToTrimFragment that = (ActionCameraFragmentToTrimFragment) object;
      if (arguments.containsKey("filePath") != that.arguments.containsKey("filePath")) {
        return false;
      }
      if (getFilePath() != null ? !getFilePath().equals(that.getFilePath()) : that.getFilePath() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines the path hash and the action id with multiplier 31: result = 31*(31*1 + pathHash)
      // + actionId = 961 + 31*pathHash + actionId, so trim and crop actions with the same path
      // usually hash differently.
      int result = 1;
      result = 31 * result + (getFilePath() != null ? getFilePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCameraFragmentToTrimFragment(actionId=" + getActionId() + "){filePath=" + getFilePath() + "}";
    }
  }

  public static class ActionCameraFragmentToCropFragment implements NavDirections {
    /**
     * Same map layout as the trim action; only the action id below differs.
     */
    private final HashMap arguments = new HashMap();

    private ActionCameraFragmentToCropFragment(@NonNull String filePath) {
      if (filePath == null) {
        throw new IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filePath", filePath);
    }

    @NonNull
    public ActionCameraFragmentToCropFragment setFilePath(@NonNull String filePath) {
      if (filePath == null) {
        throw new IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("filePath", filePath);
      return this;
    }

    @Override
    public int getActionId() {
      // Selects the crop destination in the camera screen's navigation graph.
      return R.id.action_cameraFragment_to_cropFragment;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filePath")) {
        String filePath = (String) arguments.get("filePath");
        __result.putString("filePath", filePath);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","deprecation","RedundantSuppression"})
    @NonNull
    public String getFilePath() {
      return (String) arguments.get("filePath");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCameraFragmentToCropFragment that = (ActionCameraFragmentToCropFragment) object;
      if (arguments.containsKey("filePath") != that.arguments.containsKey("filePath")) {
        return false;
      }
      if (getFilePath() != null ? !getFilePath().equals(that.getFilePath()) : that.getFilePath() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getFilePath() != null ? getFilePath().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Names the action id and the path, for logging.
      return "ActionCameraFragmentToCropFragment(actionId=" + getActionId() + "){filePath=" + getFilePath() + "}";
    }
  }
}
