/*
 * Writes a header string into the header text view. setObj stores it, sets the one dirty bit,
 * notifies property listeners of BR.obj and requests a rebind. executeBindings copies and clears
 * the bit under the lock and calls setText when the bit was set, so a null string clears the view.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.TextView;

/** Binds layout/item_media_header.xml (root tag "layout/item_media_header_0"). */
public class ItemMediaHeaderBindingImpl extends ItemMediaHeaderBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public ItemMediaHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.header_text));
        setRootTag(root);
        // The flag starts at 0, so this sets bit 0 and makes the first pass write the current
        // text, or null if there is none.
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
        if (BR.obj == variableId) {
            // Any other type for obj throws ClassCastException here.
            setObj((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable String obj) {
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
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
        synchronized (this) {
            dirty = mDirtyFlags;
            // Zeroing in the same lock means a setObj during this pass marks the bit again instead
            // of being dropped.
            mDirtyFlags = 0;
        }
        // header_text: @{obj}
        if ((dirty & 1L) != 0) {
            headerText.setText(mObj);
        }
    }
}
