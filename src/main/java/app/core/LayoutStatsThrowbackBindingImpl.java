/*
 * Writes a Throwback into the throwback card layout. setObj, or setVariable with BR.obj, stores
 * the throwback, sets dirty bit 0, notifies observers and requests a rebind. executeBindings takes
 * and clears the flags under the lock. When a throwback is set, it writes its title, its day and
 * the count of its journal entries.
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
import app.lanvabex.com.data.model.stats.throwback.Throwback;

/** Binds layout/layout_stats_throwback.xml (root tag "layout/layout_stats_throwback_0"). */
public class LayoutStatsThrowbackBindingImpl extends LayoutStatsThrowbackBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public LayoutStatsThrowbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.throwback_title_text),
                root.findViewById(R.id.throwback_date_text),
                root.findViewById(R.id.throwback_body_text));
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
        // Only BR.obj is accepted; a value that is not a Throwback throws ClassCastException.
        if (BR.obj == variableId) {
            setObj((Throwback) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable Throwback obj) {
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
            mDirtyFlags = 0;
        }
        // throwback_title_text: @{obj.throwbackTitle}; throwback_date_text: the day as a medium
        // date; throwback_body_text: @{@plurals/entries(obj.journalEntryList.size(), ...)}
        if ((dirty & 1L) != 0 && mObj != null) {
            throwbackTitleText.setText(mObj.getThrowbackTitle());
            // getThrowbackTime is read as milliseconds since the epoch, which is what Date takes.
            // It is formatted in the medium style of the default locale and time zone in effect at
            // binding time.
            throwbackDateText.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                    .format(new java.util.Date(mObj.getThrowbackTime())));
            // The size picks the plural form and fills its placeholder, so an empty list gives a
            // count of 0, not a blank text.
            int count = mObj.getJournalEntryList().size();
            throwbackBodyText.setText(getRoot().getResources().getQuantityString(R.plurals.entries, count, count));
        }
    }
}
