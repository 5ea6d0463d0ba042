/*
 * Abstract data-binding handle for the layout that holds a status card and a list. The status card
 * is an included layout, so it is exposed as its own LayoutGoogleFitStatusCardBinding. inflate and
 * bind delegate to DataBindingUtil, which builds the concrete implementation for the layout id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;

/** Data binding of layout/fragment_google_fit_list.xml; FragmentGoogleFitListBindingImpl applies its bindings. */
public abstract class FragmentGoogleFitListBinding extends ViewDataBinding {
    @NonNull
    public final LayoutGoogleFitStatusCardBinding statusCard;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Called by the concrete subclass with the include already bound and the list already looked
     * up. localFieldCount goes to ViewDataBinding unchanged.
     */
    protected FragmentGoogleFitListBinding(Object bindingComponent, View root, int localFieldCount,
            LayoutGoogleFitStatusCardBinding statusCard, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.statusCard = statusCard;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentGoogleFitListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGoogleFitListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the implementation for this layout id, cast through the generic
        // return.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_google_fit_list, root, attachToRoot);
    }

    @NonNull
    public static FragmentGoogleFitListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
