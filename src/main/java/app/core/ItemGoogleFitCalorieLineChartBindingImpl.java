/*
 * Exposes the views of a calorie chart card as fields without binding any data to them. The
 * constructor passes seven views found by id to the base binding and marks itself dirty. The
 * library's rebind pass later calls executeBindings, which only resets the flag, so
 * hasPendingBindings is true from invalidateAll until that pass runs.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.R;

/** Binds layout/item_google_fit_calorie_line_chart.xml (root tag "layout/item_google_fit_calorie_line_chart_0"). */
public class ItemGoogleFitCalorieLineChartBindingImpl extends ItemGoogleFitCalorieLineChartBinding {

    // Bit 0: the bindings must run again.
    private long mDirtyFlags = 0;

    public ItemGoogleFitCalorieLineChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed local fields, so the library watches nothing for this
        // binding.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.tv_fit_unit),
                root.findViewById(R.id.hideOnShare),
                root.findViewById(R.id.ll_google_fit_input),
                root.findViewById(R.id.layout_google_fit_card),
                root.findViewById(R.id.txt_google_fit_card_title),
                root.findViewById(R.id.txt_google_fit_card_desc),
                root.findViewById(R.id.calorie_chart));
        // Stores this binding on the root view, so DataBindingUtil can find it there later instead
        // of making a new one.
        setRootTag(root);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables; the holders fill the card themselves.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The layout has no binding expressions; this only clears the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
