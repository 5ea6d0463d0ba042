/*
 * Applies the bound MediaInfo to the entry image. setObj stores the value and sets dirty bit 0,
 * and requestRebind schedules executeBindings. executeBindings reads and clears the flags under
 * the lock, then passes the image URL to ViewBindingAdapters.bindImageSource.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.ImageView;
import app.lanvabex.com.data.model.MediaInfo;

/** Binds layout/item_entry_image.xml (root tag "layout/item_entry_image_0"). */
public class ItemEntryImageBindingImpl extends ItemEntryImageBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public ItemEntryImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.entry_image));
        // Stores this binding on the root, so DataBindingUtil.bind on the same view returns this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.obj is accepted. A value that is not a MediaInfo throws ClassCastException, and
        // any other id returns false.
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
            mDirtyFlags |= 1L;
        }
        // Tells property observers that obj changed before the rebind is scheduled.
        notifyPropertyChanged(BR.obj);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // The flags are read and cleared together. A setObj that lands after this point sets the
        // bit again and asks for another rebind, so its change is not lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // entry_image: app:imageSource="@{obj.appropriateImageUrl}"
        if ((dirty & 1L) != 0 && mObj != null) {
            ViewBindingAdapters.bindImageSource(entryImage, mObj.getAppropriateImageUrl());
        }
    }
}
