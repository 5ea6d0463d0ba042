/*
 * Gives typed access to the image, title and body text of the throwback subscription card. The
 * static methods delegate to DataBindingUtil, which creates LayoutThrowbackSubscribeBindingImpl
 * for this layout. That class looks up the three views by id and passes them to the constructor
 * here. The layout has no variables, so callers set the contents through the fields.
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

/** Data binding of layout/layout_throwback_subscribe.xml; LayoutThrowbackSubscribeBindingImpl applies its bindings. */
public abstract class LayoutThrowbackSubscribeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    /**
     * Each view is stored as given, and the subclass does the lookups.
     */
    protected LayoutThrowbackSubscribeBinding(Object bindingComponent, View root, int localFieldCount, ImageView image, TextView titleText, TextView bodyText) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.titleText = titleText;
        this.bodyText = bodyText;
    }

    @NonNull
    public static LayoutThrowbackSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_throwback_subscribe, root, attachToRoot);
    }

    @NonNull
    public static LayoutThrowbackSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_throwback_subscribe, null, false);
    }

    public static LayoutThrowbackSubscribeBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
