/*
 * Concrete binding for the status-card-and-list layout. The constructor binds the include, finds
 * the list, records itself on the root and schedules one rebind. Because the layout has no
 * expressions, executeBindings only clears the flag, and hasPendingBindings reads that flag alone.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.R;

/** Binds layout/fragment_google_fit_list.xml (root tag "layout/fragment_google_fit_list_0"). */
public class FragmentGoogleFitListBindingImpl extends FragmentGoogleFitListBinding {

    // Bit 0: the bindings must run again.
    private long mDirtyFlags = 0;

    public FragmentGoogleFitListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The included status card is bound through its own class's bind and so gets a separate
        // binding object. This class never runs bindings on it, and hasPendingBindings does not
        // consult it.
        super(bindingComponent, root, 0,
                LayoutGoogleFitStatusCardBinding.bind(root.findViewById(R.id.status_card)),
                root.findViewById(R.id.recycler_view));
        setRootTag(root);
        // Sets bit 0 and requests a rebind, so one pass is scheduled after construction.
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
            // Read under the lock, so a flag written in invalidateAll on another thread is seen
            // here.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no binding expressions; this only clears the pending state.
        synchronized (this) {
            // Clears the flag, so hasPendingBindings reports false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
