/*
 * Concrete binding for the empty-list layout, which has no variables and no expressions. The
 * constructor looks up the message text view, records itself on the root and schedules one rebind.
 * executeBindings then only clears the dirty state, and mDirtyFlags is read and written under the
 * object's lock.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;

public class FragmentEntryListNoContentBindingImpl extends FragmentEntryListNoContentBinding {
    // one bit per variable, then one for invalidateAll
    private long mDirtyFlags = -1L;

    public FragmentEntryListNoContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.message_text));
        // Clears the layout tag on the root so that setRootTag can record this binding there
        // instead.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0 and replaces the initial -1; any nonzero value is what
            // hasPendingBindings reports.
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
        // Returns false for every id because the layout declares no variables, which tells callers
        // that the value was not applied.
        return false;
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
            // Reading and clearing the flags in one locked step keeps any flag set after this
            // point for the next pass.
            mDirtyFlags = 0;
        }
    }
}
