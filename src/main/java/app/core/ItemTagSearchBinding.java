/*
 * Abstract data-binding holder for a selectable tag row. It has the same shape as the tag chip
 * binding, but its variable is typed as Object so that one layout can show either a bare Tag or a
 * SelectedItem wrapping one. The static factories go through DataBindingUtil, which supplies the
 * concrete subclass that renders the text.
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
import app.lanvabex.com.data.model.SelectedItem;
import app.lanvabex.com.data.model.Tag;

/**
 * Data binding of layout/item_tag_search.xml: a selectable tag (variable obj: a Tag, or a SelectedItem holding one)
 */
public abstract class ItemTagSearchBinding extends ViewDataBinding {
    @NonNull
    public final TextView tagText;

    /**
     * Object rather than Tag, since the subclass works out only at bind time what it holds.
     */
    @Nullable
    protected Object mObj;

    protected ItemTagSearchBinding(Object bindingComponent, View root, int localFieldCount, TextView tagText) {
        super(bindingComponent, root, localFieldCount);
        this.tagText = tagText;
    }

    public abstract void setObj(@Nullable Object obj);

    @Nullable
    public Object getObj() {
        return mObj;
    }

    @NonNull
    public static ItemTagSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTagSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_tag_search, root, attachToRoot);
    }

    @NonNull
    public static ItemTagSearchBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
