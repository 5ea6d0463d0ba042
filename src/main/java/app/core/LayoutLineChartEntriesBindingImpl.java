/*
 * Concrete binding for the line-chart entries layout. The constructor looks up the four views by
 * id, registers the binding on the root and marks everything dirty. setVariable refuses every id
 * and onFieldChange watches nothing, so the only state is one dirty bit. invalidateAll sets that
 * bit to 1, executeBindings resets it to 0, and hasPendingBindings reports it.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;

/** Binds layout/layout_line_chart_entries.xml (root tag "layout/layout_line_chart_entries_0"). */
public class LayoutLineChartEntriesBindingImpl extends LayoutLineChartEntriesBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public LayoutLineChartEntriesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The shareButton field is taken from the view whose id is share_entry_line_button.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.entry_line_title_text),
                root.findViewById(R.id.share_entry_line_button),
                root.findViewById(R.id.summary_text),
                root.findViewById(R.id.line_chart));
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // No view property is set here. The pass only consumes the dirty bit, so that
        // hasPendingBindings turns false.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
