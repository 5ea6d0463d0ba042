/*
 * Declares the data binding that renders a journal entry's date, title and body into views, with
 * one variable, obj, of type JournalEntry. DataBindingUtil creates the concrete
 * LayoutScreenshotEntryBindingImpl from inflate or bind. Its setObj stores the entry and schedules
 * a pass that fills the three TextViews, and getObj returns the last entry set.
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
 * Data binding of layout/layout_screenshot_entry.xml: an entry drawn as a picture to share (variable obj)
 */
public abstract class LayoutScreenshotEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    /**
     * Null until setObj is called; the subclass reads it in executeBindings.
     */
    @Nullable
    protected JournalEntry mObj;

    protected LayoutScreenshotEntryBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText, TextView titleText, TextView bodyText) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.titleText = titleText;
        this.bodyText = bodyText;
    }

    /**
     * A null entry clears all three text views on the next pass.
     */
    public abstract void setObj(@Nullable JournalEntry obj);

    @Nullable
    public JournalEntry getObj() {
        return mObj;
    }

    @NonNull
    public static LayoutScreenshotEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutScreenshotEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil does the attaching when attachToRoot is true, so a true flag needs a
        // non-null root.
        return DataBindingUtil.inflate(inflater, R.layout.layout_screenshot_entry, root, attachToRoot);
    }

    @NonNull
    public static LayoutScreenshotEntryBinding bind(@NonNull View view) {
        // Returns the binding DataBindingUtil resolves for the view, typed as this abstract class.
        return DataBindingUtil.bind(view);
    }
}
