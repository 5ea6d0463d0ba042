/*
 * Declares the eight views of a journal list row and the JournalEntry variable they show.
 * ItemJournalEntryBindingImpl implements setObj and fills the date, title, body, tags, mood icon
 * and first media from the entry.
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
 * Data binding of layout/item_journal_entry.xml: one entry in the journal list (variable obj)
 */
public abstract class ItemJournalEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView tagsText;

    @NonNull
    public final ImageView moodIcon;

    @NonNull
    public final ImageView firstMedia;

    @NonNull
    public final ImageView imageFile;

    @NonNull
    public final ImageView mediaIndicatorIcon;

    /**
     * Last entry given to setObj; null until the first call, and while null the subclass clears
     * the row's views.
     */
    @Nullable
    protected JournalEntry mObj;

    /**
     * localFieldCount is the number of observed fields the base binding tracks; the subclass
     * passes 0.
     */
    protected ItemJournalEntryBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText, TextView title, TextView text, TextView tagsText, ImageView moodIcon, ImageView firstMedia, ImageView imageFile, ImageView mediaIndicatorIcon) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.title = title;
        this.text = text;
        this.tagsText = tagsText;
        this.moodIcon = moodIcon;
        this.firstMedia = firstMedia;
        this.imageFile = imageFile;
        this.mediaIndicatorIcon = mediaIndicatorIcon;
    }

    public abstract void setObj(@Nullable JournalEntry obj);

    @Nullable
    public JournalEntry getObj() {
        return mObj;
    }

    @NonNull
    public static ItemJournalEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add the returned root
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemJournalEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_journal_entry, root, attachToRoot);
    }

    @NonNull
    public static ItemJournalEntryBinding bind(@NonNull View view) {
        // Wraps a row view inflated some other way; DataBindingUtil returns the binding already on
        // that view if there is one.
        return DataBindingUtil.bind(view);
    }
}
