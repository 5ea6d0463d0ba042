/*
 * Declares the Google Fit chart card's views as fields for the holders that fill them, with static
 * factories that go through DataBindingUtil. GoogleFitAdapter inflates this same binding for both
 * GoogleFitCardViewHolder and CalorieChartHolder, so both holders see the same fields. The
 * concrete class is chosen from the layout's root tag.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Data binding of layout/item_google_fit_calorie_line_chart.xml: a chart card of the Google Fit
 * list (steps or calories); ItemGoogleFitCalorieLineChartBindingImpl applies its bindings.
 */
public abstract class ItemGoogleFitCalorieLineChartBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvFitUnit;

    @NonNull
    public final FrameLayout hideOnShare;

    @NonNull
    public final ImageView llGoogleFitInput;

    @NonNull
    public final LinearLayout layoutGoogleFitCard;

    @NonNull
    public final TextView txtGoogleFitCardTitle;

    @NonNull
    public final TextView txtGoogleFitCardDesc;

    @NonNull
    public final LineChart calorieChart;

    /**
     * Only subclasses call this, with views they have already found; localFieldCount goes to
     * ViewDataBinding for its observable-field tracking.
     */
    protected ItemGoogleFitCalorieLineChartBinding(Object bindingComponent, View root, int localFieldCount,
            TextView tvFitUnit, FrameLayout hideOnShare, ImageView llGoogleFitInput, LinearLayout layoutGoogleFitCard,
            TextView txtGoogleFitCardTitle, TextView txtGoogleFitCardDesc, LineChart calorieChart) {
        super(bindingComponent, root, localFieldCount);
        this.tvFitUnit = tvFitUnit;
        this.hideOnShare = hideOnShare;
        this.llGoogleFitInput = llGoogleFitInput;
        this.layoutGoogleFitCard = layoutGoogleFitCard;
        this.txtGoogleFitCardTitle = txtGoogleFitCardTitle;
        this.txtGoogleFitCardDesc = txtGoogleFitCardDesc;
        this.calorieChart = calorieChart;
    }

    @NonNull
    public static ItemGoogleFitCalorieLineChartBinding inflate(@NonNull LayoutInflater inflater) {
        // With no root, the card's root layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGoogleFitCalorieLineChartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Returns the concrete binding that DataBindingUtil picks for this layout, typed as this
        // abstract class.
        return DataBindingUtil.inflate(inflater, R.layout.item_google_fit_calorie_line_chart, root, attachToRoot);
    }

    @NonNull
    public static ItemGoogleFitCalorieLineChartBinding bind(@NonNull View view) {
        // Binds a view that has already been inflated from this layout, such as one created
        // without DataBindingUtil.
        return DataBindingUtil.bind(view);
    }
}
