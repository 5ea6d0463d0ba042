/*
 * Concrete binding for the full-video layout, which declares no variables. The constructor finds
 * the two views, records the binding on the root and calls invalidateAll, so that one rebind is
 * scheduled. executeBindings has nothing to set: it only takes and clears the flag under the lock,
 * and hasPendingBindings reads the same flag.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Binds layout/fragment_full_video.xml (root tag "layout/fragment_full_video_0"). */
public class FragmentFullVideoBindingImpl extends FragmentFullVideoBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public FragmentFullVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.video_view),
                root.findViewById(R.id.layout_media_controls));
        // Stores this binding on the root view, so that a later DataBindingUtil.bind on the same
        // view finds this instance.
        setRootTag(root);
        // Sets bit 0 and schedules the first rebind, so hasPendingBindings is true right after
        // construction.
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
            // Only this binding's own flag is checked, because the layout has no data-bound
            // includes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is rejected, because the layout has no variables to set.
        return false;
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
            // Taking and clearing the flags together under the lock means a later invalidateAll is
            // never lost.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
