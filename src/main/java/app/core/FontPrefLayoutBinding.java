/*
 * Data binding for the font preference row, exposing its title and summary TextViews. The static
 * methods hand inflating or binding to DataBindingUtil with R.layout.font_pref_layout. The
 * returned binding's fields are then the caller's handles to the row's views.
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
 * Data binding of layout/font_pref_layout.xml: the font preference's row (title and summary)
 */
public abstract class FontPrefLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView summary;

    protected FontPrefLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView title, TextView summary) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.summary = summary;
    }

    @NonNull
    public static FontPrefLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FontPrefLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.font_pref_layout, root, attachToRoot);
    }

    @NonNull
    public static FontPrefLayoutBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
