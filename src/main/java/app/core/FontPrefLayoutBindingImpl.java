/*
 * Concrete binding for the font preference row. The layout binds no variables or observables, so
 * setVariable and onFieldChange always return false. executeBindings only clears the dirty flag,
 * which keeps hasPendingBindings true from invalidateAll until the next binding pass.
 */
package app.core;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FontPrefLayoutBindingImpl extends FontPrefLayoutBinding {
    // one bit for invalidateAll; the layout has no variables
    private long mDirtyFlags = -1L;

    public FontPrefLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The row uses the platform ids android.R.id.title and android.R.id.summary, so the views
        // are found by those ids rather than by app ids.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(android.R.id.title),
                (TextView) root.findViewById(android.R.id.summary));
        root.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
