/*
 * Abstract data-binding type for the journal info layout. It exposes the date text and the mood
 * and motion icons, and holds the bound JournalEntry. Callers inflate or bind through
 * DataBindingUtil and then pass an entry to setObj. The subclass records the entry in mObj and
 * schedules a rebind that fills the three views from it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.JournalEntry;

/**
 * Data binding of layout/layout_journal_info.xml: an entry's date, mood and motion (variable obj)
 */
public abstract class LayoutJournalInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    @NonNull
    public final ImageView moodIcon;

    @NonNull
    public final ImageView motionIcon;

    /**
     * Set by setObj. Null is allowed: the next rebind then blanks the date and passes null to both
     * icon adapters.
     */
    @Nullable
    protected JournalEntry mObj;

    protected LayoutJournalInfoBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText, ImageView moodIcon, ImageView motionIcon) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.moodIcon = moodIcon;
        this.motionIcon = motionIcon;
    }

    /**
     * Implemented by the subclass, which also marks the variable dirty and requests a rebind.
     */
    public abstract void setObj(@Nullable JournalEntry obj);

    @Nullable
    public JournalEntry getObj() {
        return mObj;
    }

    @NonNull
    public static LayoutJournalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutJournalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_journal_info, root, attachToRoot);
    }

    @NonNull
    public static LayoutJournalInfoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
