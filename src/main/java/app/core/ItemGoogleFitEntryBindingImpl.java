/*
 * Carries a FitSessionData into a session row and into the included info row binding. setObj
 * stores the session, sets bit 0 and asks for a rebind. executeBindings snapshots and clears the
 * bits under the lock and, when any bit is set, writes the name and description. It then hands the
 * session to the nested row and runs that row's bindings in the same pass.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData;

/** Binds layout/item_google_fit_entry.xml (root tag "layout/item_google_fit_entry_0"). */
public class ItemGoogleFitEntryBindingImpl extends ItemGoogleFitEntryBinding {
    // Bit 0: obj changed; bit 1: invalidateAll.
    private long mDirtyFlags = -1L;

    public ItemGoogleFitEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.session_name_text),
                root.findViewById(R.id.session_description_text),
                (LayoutGoogleFitInfoBottomRowBinding) DataBindingUtil.bind(root.findViewById(R.id.info_row)));
        // Makes this binding the container of the included row, so the row's rebind requests go
        // through this one.
        setContainedBinding(infoRow);
        root.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass runs even without setObj
        // and sets null texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        infoRow.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return infoRow.hasPendingBindings();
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are cleared inside the lock, a setObj during this pass sets bit 0
            // again and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        FitSessionData obj = mObj;
        if ((dirtyFlags & 0x3L) != 0) {
            // android:text="@{obj.name}", "@{obj.description}" and app:obj="@{obj}" on the info row
            sessionNameText.setText(obj == null ? null : obj.getName());
            sessionDescriptionText.setText(obj == null ? null : obj.getDescription());
            infoRow.setObj(obj);
        }
        // This comes after infoRow.setObj, so the row shows the new session in this pass rather
        // than the next.
        executeBindingsOn(infoRow);
    }
}
