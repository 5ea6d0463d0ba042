/*
 * Abstract data-binding type for the line-chart entries layout, giving typed access to its title
 * text, share button, summary text and LineChart. Callers get it through the static inflate or
 * bind methods, which delegate to DataBindingUtil. LayoutLineChartEntriesBindingImpl extends it,
 * finds the four views and runs the rebind cycle. Because the layout binds no variables, code
 * holding the binding fills these views itself.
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
import android.widget.ImageView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

/** Data binding of layout/layout_line_chart_entries.xml; LayoutLineChartEntriesBindingImpl applies its bindings. */
public abstract class LayoutLineChartEntriesBinding extends ViewDataBinding {
    @NonNull
    public final TextView entryLineTitleText;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final LineChart lineChart;

    protected LayoutLineChartEntriesBinding(Object bindingComponent, View root, int localFieldCount, TextView entryLineTitleText, ImageView shareButton, TextView summaryText, LineChart lineChart) {
        super(bindingComponent, root, localFieldCount);
        this.entryLineTitleText = entryLineTitleText;
        this.shareButton = shareButton;
        this.summaryText = summaryText;
        this.lineChart = lineChart;
    }

    @NonNull
    public static LayoutLineChartEntriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_line_chart_entries, root, attachToRoot);
    }

    @NonNull
    public static LayoutLineChartEntriesBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent and attach set to false, so the
        // caller places the root.
        return DataBindingUtil.inflate(inflater, R.layout.layout_line_chart_entries, null, false);
    }

    public static LayoutLineChartEntriesBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
