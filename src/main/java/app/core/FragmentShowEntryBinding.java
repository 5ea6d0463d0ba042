/*
 * Declares the data-binding contract for the read-only entry view: four text fields for date,
 * title, body and tags, and the JournalEntry kept in mObj. DataBindingUtil inflates or binds the
 * layout and returns FragmentShowEntryBindingImpl, which fills the texts after setObj is called.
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
 * Data binding of layout/fragment_show_entry.xml: an entry shown read-only (variable obj)
 */
public abstract class FragmentShowEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView tagsText;

    /**
     * Null until setObj runs. A null entry clears the texts when the bindings execute.
     */
    @Nullable
    protected JournalEntry mObj;

    protected FragmentShowEntryBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText, TextView titleText, TextView bodyText, TextView tagsText) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.tagsText = tagsText;
    }

    public abstract void setObj(@Nullable JournalEntry obj);

    @Nullable
    public JournalEntry getObj() {
        return mObj;
    }

    @NonNull
    public static FragmentShowEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShowEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed to the inflater unchanged, so a true value needs a non-null root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_show_entry, root, attachToRoot);
    }

    @NonNull
    public static FragmentShowEntryBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
