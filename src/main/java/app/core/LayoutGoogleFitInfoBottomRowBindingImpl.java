/*
 * Concrete binding for the fitness-session row. setObj stores the session, sets bit 0 and requests
 * a rebind, and executeBindings then writes the activity name and the source package. The
 * constructor leaves only the invalidate bit set, so the first pass always writes both views, even
 * before a session arrives.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData;

/** Binds layout/layout_google_fit_info_bottom_row.xml (root tag "layout/layout_google_fit_info_bottom_row_0"). */
public class LayoutGoogleFitInfoBottomRowBindingImpl extends LayoutGoogleFitInfoBottomRowBinding {
    // Bit 0: obj changed; bit 1: invalidateAll.
    private long mDirtyFlags = -1L;

    public LayoutGoogleFitInfoBottomRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The two findViewById results fill the activityText and sourceText fields, in that order.
        // Both views must exist in the layout, since the fields are declared non-null.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.activity_text),
                root.findViewById(R.id.source_text));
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
            setObj((FitSessionData) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable FitSessionData obj) {
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and zeroed under the lock, so a setObj that arrives during the pass
        // sets a new bit and requests another rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FitSessionData obj = mObj;
        if ((dirtyFlags & 0x3L) != 0) {
            // android:text="@{FitnessDataMapper.getActivityName(obj.fitnessActivity)}" and "@{obj.appPackageName}"
            activityText.setText(obj == null ? null : FitnessDataMapper.INSTANCE.getActivityName(obj.getFitnessActivity()));
            // A null session clears both texts. Otherwise the activity goes through
            // FitnessDataMapper for its display name, and the package name is shown as stored.
            sourceText.setText(obj == null ? null : obj.getAppPackageName());
        }
    }
}
