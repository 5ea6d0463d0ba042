/*
 * Renders a Streak into a calendar cell: the month string, the day number as text, and an
 * indicator shown only when the streak has entry ids. A single dirty bit serves both setObj and
 * invalidateAll; each sets it and requests a rebind, and setObj also sends a property-change
 * notice for obj. executeBindings takes and clears the bit under the lock and writes the views
 * only when the bit was set and obj is non-null, so a null obj leaves the views as they were.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.ImageView;
import android.widget.TextView;
import app.lanvabex.com.data.model.stats.streak.Streak;

/** Binds layout/item_streak.xml (root tag "layout/item_streak_0"). */
public class ItemStreakBindingImpl extends ItemStreakBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public ItemStreakBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.month_text),
                root.findViewById(R.id.day_text),
                root.findViewById(R.id.entry_indicator));
        setRootTag(root);
        // The bit set here means the first pass runs, but while mObj is null it writes nothing and
        // the layout's own values stay until setObj.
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
            setObj((Streak) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable Streak obj) {
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Listeners added with addOnPropertyChangedCallback hear that obj changed; the other
        // bindings in this package skip this notice.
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
        // month_text: @{obj.month}; day_text: @{String.valueOf(obj.day)};
        // entry_indicator: visible when @{!obj.listOfEntriesId.isEmpty()}
        if ((dirty & 1L) != 0 && mObj != null) {
            monthText.setText(mObj.getMonth());
            // String.valueOf turns the numeric day into text, so a day of 7 shows as 7.
            dayText.setText(String.valueOf(mObj.getDay()));
            // Example: an empty list of entry ids gives INVISIBLE, which hides the indicator but
            // keeps its space in the layout, while a list holding one id gives VISIBLE.
            entryIndicator.setVisibility(mObj.getListOfEntriesId().isEmpty()
                    ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
        }
    }
}
