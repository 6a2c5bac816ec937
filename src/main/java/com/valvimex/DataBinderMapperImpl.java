/*
 * Maps this app's layout resource ids to their generated data binding classes, so the data binding
 * runtime can build a binding for an inflated view. Two tables link the id forms:
 * INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a local constant from 1 to 15 that drives
 * the switch in getDataBinder, and LayoutIdLookup turns a root view's tag string back into the
 * R.layout id. Each switch branch checks the root view's tag before constructing the binding, so a
 * view inflated from a different layout fails at once. BrNameTable serves the lookup from a
 * variable id to its name.
 */
package com.valvimex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valvimex.databinding.EsFragmentAudioBindingImpl;
import com.valvimex.databinding.EsFragmentAudioTrimBindingImpl;
import com.valvimex.databinding.EsFragmentCameraBindingImpl;
import com.valvimex.databinding.EsFragmentCropBindingImpl;
import com.valvimex.databinding.EsFragmentGalleryAudioBindingImpl;
import com.valvimex.databinding.EsFragmentHomeBindingImpl;
import com.valvimex.databinding.EsFragmentMediaBindingImpl;
import com.valvimex.databinding.EsFragmentResultBindingImpl;
import com.valvimex.databinding.EsFragmentSaveShareBindingImpl;
import com.valvimex.databinding.EsFragmentTrimBindingImpl;
import com.valvimex.databinding.EsItemAudioFileBindingImpl;
import com.valvimex.databinding.EsItemGalleryFileBindingImpl;
import com.valvimex.databinding.EsItemMediaHeaderBindingImpl;
import com.valvimex.databinding.EsItemSampleBindingImpl;
import com.valvimex.databinding.EsNoItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * left free to mean an unknown layout in getDataBinder.
   */
  private static final int LAYOUT_ESFRAGMENTAUDIO = 1;

  private static final int LAYOUT_ESFRAGMENTAUDIOTRIM = 2;

  private static final int LAYOUT_ESFRAGMENTCAMERA = 3;

  private static final int LAYOUT_ESFRAGMENTCROP = 4;

  private static final int LAYOUT_ESFRAGMENTGALLERYAUDIO = 5;

  private static final int LAYOUT_ESFRAGMENTHOME = 6;

  private static final int LAYOUT_ESFRAGMENTMEDIA = 7;

  private static final int LAYOUT_ESFRAGMENTRESULT = 8;

  private static final int LAYOUT_ESFRAGMENTSAVESHARE = 9;

  private static final int LAYOUT_ESFRAGMENTTRIM = 10;

  private static final int LAYOUT_ESITEMAUDIOFILE = 11;

  private static final int LAYOUT_ESITEMGALLERYFILE = 12;

  private static final int LAYOUT_ESITEMMEDIAHEADER = 13;

  private static final int LAYOUT_ESITEMSAMPLE = 14;

  private static final int LAYOUT_ESNOITEMLAYOUT = 15;

  /**
   * Sized for the 15 entries put in the static block below; each R.layout id maps to exactly one
   * local constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_audio, LAYOUT_ESFRAGMENTAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_audio_trim, LAYOUT_ESFRAGMENTAUDIOTRIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_camera, LAYOUT_ESFRAGMENTCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_crop, LAYOUT_ESFRAGMENTCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_gallery_audio, LAYOUT_ESFRAGMENTGALLERYAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_home, LAYOUT_ESFRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_media, LAYOUT_ESFRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_result, LAYOUT_ESFRAGMENTRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_save_share, LAYOUT_ESFRAGMENTSAVESHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_fragment_trim, LAYOUT_ESFRAGMENTTRIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_item_audio_file, LAYOUT_ESITEMAUDIOFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_item_gallery_file, LAYOUT_ESITEMGALLERYFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_item_media_header, LAYOUT_ESITEMMEDIAHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_item_sample, LAYOUT_ESITEMSAMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.es_no_item_layout, LAYOUT_ESNOITEMLAYOUT);
  }

  /**
   * Returns a one-element list holding the mapper from the data binding library's base adapters
   * package, the only other mapper this one names.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.es_fragment_home gives 6 and leads to the LAYOUT_ESFRAGMENTHOME case,
    // while a layout id not in the table gives 0, skips the block and ends at the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only known layouts get here; their root view must carry a tag, and a missing tag throws
      // rather than being treated as an unknown layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout, so a view from another layout
      // passed with this id throws IllegalArgumentException instead of binding the wrong views.
      // Every one of the 15 constants has a case that returns or throws, so a known layout never
      // falls through to the null below.
      switch(localizedLayoutId) {
        case  LAYOUT_ESFRAGMENTAUDIO: {
          if ("layout/es_fragment_audio_0".equals(tag)) {
            return new EsFragmentAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTAUDIOTRIM: {
          if ("layout/es_fragment_audio_trim_0".equals(tag)) {
            return new EsFragmentAudioTrimBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_audio_trim is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTCAMERA: {
          if ("layout/es_fragment_camera_0".equals(tag)) {
            return new EsFragmentCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTCROP: {
          if ("layout/es_fragment_crop_0".equals(tag)) {
            return new EsFragmentCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_crop is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTGALLERYAUDIO: {
          if ("layout/es_fragment_gallery_audio_0".equals(tag)) {
            return new EsFragmentGalleryAudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_gallery_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTHOME: {
          if ("layout/es_fragment_home_0".equals(tag)) {
            return new EsFragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTMEDIA: {
          if ("layout/es_fragment_media_0".equals(tag)) {
            return new EsFragmentMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTRESULT: {
          if ("layout/es_fragment_result_0".equals(tag)) {
            return new EsFragmentResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTSAVESHARE: {
          if ("layout/es_fragment_save_share_0".equals(tag)) {
            return new EsFragmentSaveShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_save_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ESFRAGMENTTRIM: {
          if ("layout/es_fragment_trim_0".equals(tag)) {
            return new EsFragmentTrimBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_fragment_trim is invalid. Received: " + tag);
        }
        case  LAYOUT_ESITEMAUDIOFILE: {
          if ("layout/es_item_audio_file_0".equals(tag)) {
            return new EsItemAudioFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_item_audio_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ESITEMGALLERYFILE: {
          if ("layout/es_item_gallery_file_0".equals(tag)) {
            return new EsItemGalleryFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_item_gallery_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ESITEMMEDIAHEADER: {
          if ("layout/es_item_media_header_0".equals(tag)) {
            return new EsItemMediaHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_item_media_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ESITEMSAMPLE: {
          if ("layout/es_item_sample_0".equals(tag)) {
            return new EsItemSampleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_item_sample is invalid. Received: " + tag);
        }
        case  LAYOUT_ESNOITEMLAYOUT: {
          if ("layout/es_no_item_layout_0".equals(tag)) {
            return new EsNoItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for es_no_item_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its R.layout id, for example "layout/es_item_sample_0"
   * gives R.layout.es_item_sample. Null and unknown tags both yield 0, so callers see one
   * not-found value.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    // HashMap.get returns null for an unknown tag, and unboxing that null directly would throw
    // NullPointerException, hence the explicit check before returning.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Variant for bindings built from several root views: it returns null for a null or empty array
   * and for every other input too, except that it first throws when the layout is known and the
   * first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Example: 3 gives "vm"; ids outside 0 to 3 give null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrNameTable.names.get(localId);
  }

  /**
   * Holder class: Java initializes it, and so fills the map, only on its first use from
   * getLayoutId, so getDataBinder alone never builds this table.
   */
  private static class LayoutIdLookup {
    /**
     * Keys are the same tag strings checked in getDataBinder; both tables must list the same 15
     * layouts for lookups in the two directions to agree.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(15);

    static {
      layoutIds.put("layout/es_fragment_audio_0", R.layout.es_fragment_audio);
      layoutIds.put("layout/es_fragment_audio_trim_0", R.layout.es_fragment_audio_trim);
      layoutIds.put("layout/es_fragment_camera_0", R.layout.es_fragment_camera);
      layoutIds.put("layout/es_fragment_crop_0", R.layout.es_fragment_crop);
      layoutIds.put("layout/es_fragment_gallery_audio_0", R.layout.es_fragment_gallery_audio);
      layoutIds.put("layout/es_fragment_home_0", R.layout.es_fragment_home);
      layoutIds.put("layout/es_fragment_media_0", R.layout.es_fragment_media);
      layoutIds.put("layout/es_fragment_result_0", R.layout.es_fragment_result);
      layoutIds.put("layout/es_fragment_save_share_0", R.layout.es_fragment_save_share);
      layoutIds.put("layout/es_fragment_trim_0", R.layout.es_fragment_trim);
      layoutIds.put("layout/es_item_audio_file_0", R.layout.es_item_audio_file);
      layoutIds.put("layout/es_item_gallery_file_0", R.layout.es_item_gallery_file);
      layoutIds.put("layout/es_item_media_header_0", R.layout.es_item_media_header);
      layoutIds.put("layout/es_item_sample_0", R.layout.es_item_sample);
      layoutIds.put("layout/es_no_item_layout_0", R.layout.es_no_item_layout);
    }
  }

  /**
   * Same holder approach for variable names, filled on the first convertBrIdToString call.
   */
  private static class BrNameTable {
    static final SparseArray<String> names = new SparseArray<String>(4);

    static {
      names.put(0, "_all");
      names.put(1, "file");
      names.put(2, "title");
      names.put(3, "vm");
    }
  }
}
