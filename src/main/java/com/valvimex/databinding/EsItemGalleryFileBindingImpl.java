/*
 * Binds one GalleryMedia item to a list row: setFile stores the item, sets a dirty bit and
 * requests a rebind, and executeBindings later loads the image into img through
 * ImageBindingAdapters.setGalleryImage. The dirty flags form a bitmask guarded by
 * synchronized(this), where 0x1 marks a changed file and 0x2 a full rebind, and executeBindings
 * reads and clears them in one locked step.
 */
package com.valvimex.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvimex.DataBindingIds;

import utils.ImageBindingAdapters;

public class EsItemGalleryFileBindingImpl extends EsItemGalleryFileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // cardRoot has an id but no binding expression, so mapBindings puts it in slot 2; slot 0
        // holds the root and slot 1 the image, which is why 3 slots are requested.
        sViewsWithIds.put(com.valvimex.R.id.cardRoot, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EsItemGalleryFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private EsItemGalleryFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.img.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, replacing the field's initial all-ones value; executeBindings
                // tests 0x3, so this still makes the next pass reload the image.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id equal to DataBindingIds.FILE is accepted; any other id returns false,
        // telling the caller this layout has no such variable.
        if (DataBindingIds.FILE == variableId) {
            setFile((com.valvimex.model.GalleryMedia) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFile(@Nullable com.valvimex.model.GalleryMedia File) {
        this.mFile = File;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(DataBindingIds.FILE);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valvimex.model.GalleryMedia file = mFile;

        // 0x3 covers both the file bit and the full-rebind bit, so the image is reloaded after
        // either setFile or invalidateAll; file may be null and is passed on as it is.
        if ((dirtyFlags & 0x3L) != 0) {

                ImageBindingAdapters.setGalleryImage(this.img, file);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): file
        flag 1 (0x2L): null
    flag mapping end*/
}
