/*
 * Declares the views of the mood statistics card for data binding: the title, the share button,
 * the pie chart and the empty-state text. The static inflate and bind methods go through
 * DataBindingUtil, which builds the binding class registered for the layout. That class is
 * LayoutStatsMoodBindingImpl, whose constructor finds each view by id and passes it up here. The
 * layout has no variables, so callers only read these fields.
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
import com.github.mikephil.charting.charts.PieChart;

/** Data binding of layout/layout_stats_mood.xml; LayoutStatsMoodBindingImpl applies its bindings. */
public abstract class LayoutStatsMoodBinding extends ViewDataBinding {
    @NonNull
    public final TextView moodGraphTitleText;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final PieChart pieChart;

    @NonNull
    public final TextView emptyView;

    /**
     * localFieldCount is the number of observable fields the subclass tracks, and it is passed
     * straight to ViewDataBinding.
     */
    protected LayoutStatsMoodBinding(Object bindingComponent, View root, int localFieldCount, TextView moodGraphTitleText, ImageView shareButton, PieChart pieChart, TextView emptyView) {
        super(bindingComponent, root, localFieldCount);
        this.moodGraphTitleText = moodGraphTitleText;
        this.shareButton = shareButton;
        this.pieChart = pieChart;
        this.emptyView = emptyView;
    }

    @NonNull
    public static LayoutStatsMoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_mood, root, attachToRoot);
    }

    @NonNull
    public static LayoutStatsMoodBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_mood, null, false);
    }

    public static LayoutStatsMoodBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
