/*
 * Shows one string variable, obj, as the text of a layout whose root view is itself the text view.
 * Setting obj or calling invalidateAll sets a bit in mDirtyFlags and requests a rebind;
 * executeBindings later takes and clears those bits under the object lock and copies obj into the
 * text if either bit was set.
 */
package app.core;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;

public class ItemMeditationCategoryBindingImpl extends ItemMeditationCategoryBinding {
    // bit 0: obj, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    /**
     * The root is cast to TextView before it reaches the superclass, so a layout whose root is any
     * other view type fails here with a ClassCastException.
     */
    public ItemMeditationCategoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root view is the chip itself.
        super(bindingComponent, root, 0, (TextView) root);
        root.setTag(null);
        setRootTag(root);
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
            setObj((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable String obj) {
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

    /**
     * android:text="@{obj}".
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and zeroed in one locked step, so a setObj that lands during this
        // pass sets a fresh bit and gets its own later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Mask 0x3 covers both bits: after setObj the flags are 0x1, after invalidateAll 0x2, and
        // either one rewrites the text; a null obj clears it.
        if ((dirtyFlags & 0x3L) != 0) {
            categoryText.setText(mObj);
        }
    }
}
