/*
 * Declares the header text view and the String variable of a media header row;
 * ItemMediaHeaderBindingImpl implements setObj and writes the text.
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
import android.widget.TextView;

/** Data binding of layout/item_media_header.xml; ItemMediaHeaderBindingImpl applies its bindings. */
public abstract class ItemMediaHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView headerText;

    /**
     * Last text given to setObj; the subclass writes it to headerText when bindings run.
     */
    @Nullable
    protected String mObj;

    protected ItemMediaHeaderBinding(Object bindingComponent, View root, int localFieldCount, TextView headerText) {
        super(bindingComponent, root, localFieldCount);
        this.headerText = headerText;
    }

    public abstract void setObj(@Nullable String obj);

    @NonNull
    public static ItemMediaHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_media_header, root, attachToRoot);
    }

    @NonNull
    public static ItemMediaHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, so the caller adds the returned root view.
        return DataBindingUtil.inflate(inflater, R.layout.item_media_header, null, false);
    }

    public static ItemMediaHeaderBinding bind(@NonNull View view) {
        // DataBindingUtil returns the binding already stored on the view if there is one, and
        // otherwise makes one.
        return DataBindingUtil.bind(view);
    }
}
