/*
 * Declares the data binding for the quote of the day card: views for the quote, author, a controls
 * row and a share image, plus one variable, obj, of type Quote. Instances come from
 * DataBindingUtil, which creates the concrete subclass. Callers then call setObj, and the subclass
 * copies the quote and author text into the views on its next binding pass.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import app.lanvabex.com.data.model.quote.Quote;

/** Data binding of layout/layout_quote_of_day.xml; LayoutQuoteOfDayBindingImpl applies its bindings. */
public abstract class LayoutQuoteOfDayBinding extends ViewDataBinding {
    @NonNull
    public final TextView quoteText;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final LinearLayout quoteControls;

    @NonNull
    public final ImageView share;

    /**
     * Set by setObj in the subclass. No getter is declared here, so callers that need the quote
     * must keep their own reference.
     */
    @Nullable
    protected Quote mObj;

    protected LayoutQuoteOfDayBinding(Object bindingComponent, View root, int localFieldCount, TextView quoteText, TextView authorText, LinearLayout quoteControls, ImageView share) {
        super(bindingComponent, root, localFieldCount);
        this.quoteText = quoteText;
        this.authorText = authorText;
        this.quoteControls = quoteControls;
        this.share = share;
    }

    /**
     * Passing null clears the quote and author text on the next pass; the views stay visible.
     */
    public abstract void setObj(@Nullable Quote obj);

    @NonNull
    public static LayoutQuoteOfDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_quote_of_day, root, attachToRoot);
    }

    @NonNull
    public static LayoutQuoteOfDayBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with no parent and no attach, written out instead of
        // delegating.
        return DataBindingUtil.inflate(inflater, R.layout.layout_quote_of_day, null, false);
    }

    /**
     * Goes through DataBindingUtil, which maps the view back to this layout's binding
     * implementation.
     */
    public static LayoutQuoteOfDayBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
