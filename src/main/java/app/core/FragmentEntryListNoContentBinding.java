/*
 * Holds the data-binding handle for the empty-list layout. The static inflate and bind methods
 * leave layout creation to DataBindingUtil, which returns the concrete subclass; the constructor
 * only stores the one text view that subclass finds.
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

/**
 * Data binding of layout/fragment_entry_list_no_content.xml: the empty state of the journal list
 */
public abstract class FragmentEntryListNoContentBinding extends ViewDataBinding {
    @NonNull
    public final TextView messageText;

    /**
     * Called by the concrete subclass with the view it looked up. localFieldCount is forwarded
     * unchanged to ViewDataBinding.
     */
    protected FragmentEntryListNoContentBinding(Object bindingComponent, View root, int localFieldCount, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
    }

    @NonNull
    public static FragmentEntryListNoContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEntryListNoContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil chooses the binding class registered for this layout id, and the generic
        // return supplies the cast to this type.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_entry_list_no_content, root, attachToRoot);
    }

    @NonNull
    public static FragmentEntryListNoContentBinding bind(@NonNull View view) {
        // Binds a view of this layout that is already inflated instead of inflating a new one.
        return DataBindingUtil.bind(view);
    }
}
