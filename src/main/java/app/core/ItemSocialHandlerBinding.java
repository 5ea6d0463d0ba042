/*
 * Base type of item_social_handler rows: one text view, nameText, and the nullable string mObj
 * that the subclass writes into it. The static factories inflate or bind the layout through
 * DataBindingUtil, the one-argument inflate with no parent and no attach, and getObj returns the
 * last string set.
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
 * Data binding of layout/item_social_handler.xml: a place to share an invite to (variable obj)
 */
public abstract class ItemSocialHandlerBinding extends ViewDataBinding {
    @NonNull
    public final TextView nameText;

    @Nullable
    protected String mObj;

    protected ItemSocialHandlerBinding(Object bindingComponent, View root, int localFieldCount, TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
    }

    public abstract void setObj(@Nullable String obj);

    @Nullable
    public String getObj() {
        return mObj;
    }

    @NonNull
    public static ItemSocialHandlerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent with attachToRoot false lets the root take that parent's layout params
     * without being added to it.
     */
    @NonNull
    public static ItemSocialHandlerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_social_handler, root, attachToRoot);
    }

    @NonNull
    public static ItemSocialHandlerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
