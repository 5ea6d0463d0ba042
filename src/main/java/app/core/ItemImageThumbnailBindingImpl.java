/*
 * Shows the image of a MediaInfo in the thumbnail view. setObj stores the item, sets bit 0 and
 * requests a rebind, while invalidateAll sets bit 1. executeBindings takes and clears the bits
 * under the lock. If either bit is set, it passes the item's appropriate image URL, or null when
 * there is no item, to ViewBindingAdapters.bindImageSource.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.MediaInfo;

public class ItemImageThumbnailBindingImpl extends ItemImageThumbnailBinding {
    // one bit per variable, then one for invalidateAll
    private long mDirtyFlags = -1L;

    public ItemImageThumbnailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.thumbnail_view),
                (ImageView) root.findViewById(R.id.menu_button));
        root.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass calls bindImageSource with
        // null before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.obj == variableId) {
            setObj((MediaInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable MediaInfo obj) {
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing inside the same lock lets a setObj on another thread during this pass set
            // bit 0 again for a later pass.
            mDirtyFlags = 0;
        }
        MediaInfo obj = mObj;
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapters.bindImageSource(thumbnailView, obj != null ? obj.getAppropriateImageUrl() : null);
        }
    }
}
