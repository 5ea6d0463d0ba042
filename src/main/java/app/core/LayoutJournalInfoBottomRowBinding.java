/*
 * Abstract data-binding type for the bottom row of a journal entry. It exposes the tags and
 * activities text views and holds the bound JournalEntry in mObj. A caller inflates or binds
 * through DataBindingUtil and then calls setObj. The subclass stores the entry and, on the next
 * rebind, writes its tags and mood activities into the two views.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.JournalEntry;

/**
 * Data binding of layout/layout_journal_info_bottom_row.xml: an entry's tags and activities (variable obj)
 */
public abstract class LayoutJournalInfoBottomRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView tagsText;

    @NonNull
    public final TextView activitiesText;

    /**
     * May be null, in which case the rebind passes null to both adapters in place of the entry's
     * values.
     */
    @Nullable
    protected JournalEntry mObj;

    protected LayoutJournalInfoBottomRowBinding(Object bindingComponent, View root, int localFieldCount, TextView tagsText, TextView activitiesText) {
        super(bindingComponent, root, localFieldCount);
        this.tagsText = tagsText;
        this.activitiesText = activitiesText;
    }

    /**
     * The subclass stores the entry, marks it dirty and requests a rebind.
     */
    public abstract void setObj(@Nullable JournalEntry obj);

    @Nullable
    public JournalEntry getObj() {
        return mObj;
    }

    @NonNull
    public static LayoutJournalInfoBottomRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutJournalInfoBottomRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_journal_info_bottom_row, root, attachToRoot);
    }

    @NonNull
    public static LayoutJournalInfoBottomRowBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
