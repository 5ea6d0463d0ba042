/*
 * Abstract data-binding type for the icon container layout, which exposes its ImageView as icon.
 * The static inflate and bind methods go through DataBindingUtil, which resolves the binding for
 * this layout and returns it as this type. LayoutIconContainerBindingImpl extends it and does the
 * id lookup and the rebind bookkeeping.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/layout_icon_container.xml: an icon in a padded frame. The layout declares no variables.
 */
public abstract class LayoutIconContainerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;

    protected LayoutIconContainerBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }

    @NonNull
    public static LayoutIconContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutIconContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil handles attaching, so unlike the plain view bindings, nothing is added
        // to root by hand here.
        return DataBindingUtil.inflate(inflater, R.layout.layout_icon_container, root, attachToRoot);
    }

    @NonNull
    public static LayoutIconContainerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
