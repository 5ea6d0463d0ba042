/*
 * Declares the single text view and String variable of a journal list header row;
 * ItemHeaderBindingImpl supplies setObj and the rebind logic. Instances come from the static
 * inflate and bind methods, and the caller then sets the text through setObj.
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
 * Data binding of layout/item_header.xml: a header row of the journal list (variable obj: the header text)
 */
public abstract class ItemHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView headerText;

    /**
     * Last text given to setObj; null until then.
     */
    @Nullable
    protected String mObj;

    protected ItemHeaderBinding(Object bindingComponent, View root, int localFieldCount, TextView headerText) {
        super(bindingComponent, root, localFieldCount);
        this.headerText = headerText;
    }

    public abstract void setObj(@Nullable String obj);

    @Nullable
    public String getObj() {
        return mObj;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout parameters and the caller adds
        // the view.
        return DataBindingUtil.inflate(inflater, R.layout.item_header, root, attachToRoot);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
