/*
 * Abstract data-binding type for the info container layout, which exposes its title and text views
 * as infoTitle and infoText. inflate and bind hand the work to DataBindingUtil, which resolves the
 * binding for this layout and returns it as this type. LayoutInfoContainerBindingImpl extends it,
 * fills in both fields and runs the rebind bookkeeping.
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
 * Data binding of layout/layout_info_container.xml: a title over a line of information. The layout declares no variables.
 */
public abstract class LayoutInfoContainerBinding extends ViewDataBinding {
    @NonNull
    public final TextView infoTitle;

    @NonNull
    public final TextView infoText;

    protected LayoutInfoContainerBinding(Object bindingComponent, View root, int localFieldCount, TextView infoTitle, TextView infoText) {
        super(bindingComponent, root, localFieldCount);
        this.infoTitle = infoTitle;
        this.infoText = infoText;
    }

    @NonNull
    public static LayoutInfoContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached binding, so the caller adds getRoot() to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutInfoContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_info_container, root, attachToRoot);
    }

    @NonNull
    public static LayoutInfoContainerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
