/*
 * Copies a Quote's text into the quote of the day views. setObj stores the quote, sets the single
 * dirty bit, notifies observers and requests a rebind. executeBindings later takes and clears that
 * bit under the lock and, if it was set, writes the quote and author text. invalidateAll sets the
 * same bit, so a forced refresh and a new quote follow the same path.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import app.lanvabex.com.data.model.quote.Quote;

/** Binds layout/layout_quote_of_day.xml (root tag "layout/layout_quote_of_day_0"). */
public class LayoutQuoteOfDayBindingImpl extends LayoutQuoteOfDayBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    /**
     * Views are found by ID from the root. quoteControls and share are held for callers, but
     * nothing in this class binds them.
     */
    public LayoutQuoteOfDayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.quote_text),
                root.findViewById(R.id.author_text),
                root.findViewById(R.id.quote_controls),
                root.findViewById(R.id.share));
        setRootTag(root);
        // Marks the bindings dirty at creation so the first pass runs even before setObj, leaving
        // both text views empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one bit exists, so assigning 1 here has the same effect as the OR in setObj,
            // and a pending change is never lost.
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
        // Returns false for any other ID, so generic callers of setVariable can tell the variable
        // does not belong to this layout.
        if (BR.obj == variableId) {
            setObj((Quote) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable Quote obj) {
        // Stored before the dirty bit is set, so the pass that follows reads this quote.
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Also notifies property observers of obj, which the offer prompt and screenshot bindings
        // do not do in their setters.
        notifyPropertyChanged(BR.obj);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and zeroing under one lock means a setObj during this pass sets the bit
            // again and leads to another pass.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // quote_text: @{obj.quote}; author_text: @{obj.author}
        if ((dirty & 1L) != 0) {
            // A null obj writes null text to both views, which TextView shows as empty.
            quoteText.setText(mObj != null ? mObj.getQuote() : null);
            authorText.setText(mObj != null ? mObj.getAuthor() : null);
        }
    }
}
