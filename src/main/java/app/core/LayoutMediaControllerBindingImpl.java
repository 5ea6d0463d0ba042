/*
 * Concrete binding for the media controller layout. Its constructor finds the six views by id,
 * stores the binding on the root and calls invalidateAll. No variable or observable field is
 * bound, so the only state is one dirty bit. invalidateAll sets that bit and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it.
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
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;

/** Binds layout/layout_media_controller.xml (root tag "layout/layout_media_controller_0"). */
public class LayoutMediaControllerBindingImpl extends LayoutMediaControllerBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public LayoutMediaControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The order matters, because each argument is assigned by position. It must follow the
        // superclass parameters: rewind, play-pause, forward, seek bar, current time, then
        // duration.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.fl_rewind),
                root.findViewById(R.id.fl_play_pause),
                root.findViewById(R.id.fl_forward),
                root.findViewById(R.id.seek_bar),
                root.findViewById(R.id.tv_current_time),
                root.findViewById(R.id.tv_duration));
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
            // Nothing is applied to the views here. Clearing the bit ends the pending state.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
