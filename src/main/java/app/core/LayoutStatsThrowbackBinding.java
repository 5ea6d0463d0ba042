/*
 * Declares the three texts of a throwback card and its one variable, the Throwback shown in it.
 * DataBindingUtil builds LayoutStatsThrowbackBindingImpl for this layout. That class finds the
 * texts, implements setObj and fills the title, date and entry count on the next rebind. Callers
 * set the variable and read the fields, and the binding does the writing.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import android.widget.TextView;
import app.lanvabex.com.data.model.stats.throwback.Throwback;

/** Data binding of layout/layout_stats_throwback.xml; LayoutStatsThrowbackBindingImpl applies its bindings. */
public abstract class LayoutStatsThrowbackBinding extends ViewDataBinding {
    @NonNull
    public final TextView throwbackTitleText;

    @NonNull
    public final TextView throwbackDateText;

    @NonNull
    public final TextView throwbackBodyText;

    /**
     * The Throwback last given to setObj; while it is null, the texts keep whatever they last
     * showed.
     */
    @Nullable
    protected Throwback mObj;

    protected LayoutStatsThrowbackBinding(Object bindingComponent, View root, int localFieldCount, TextView throwbackTitleText, TextView throwbackDateText, TextView throwbackBodyText) {
        super(bindingComponent, root, localFieldCount);
        this.throwbackTitleText = throwbackTitleText;
        this.throwbackDateText = throwbackDateText;
        this.throwbackBodyText = throwbackBodyText;
    }

    /**
     * Stores the throwback and schedules a rebind; the texts change on the next pass, not during
     * this call.
     */
    public abstract void setObj(@Nullable Throwback obj);

    @NonNull
    public static LayoutStatsThrowbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_throwback, root, attachToRoot);
    }

    @NonNull
    public static LayoutStatsThrowbackBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_throwback, null, false);
    }

    public static LayoutStatsThrowbackBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
