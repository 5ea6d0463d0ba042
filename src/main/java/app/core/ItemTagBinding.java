/*
 * Abstract data-binding holder for a tag chip: it keeps the chip's TextView and the bound Tag. Its
 * static factories inflate or bind the layout through DataBindingUtil, which returns the concrete
 * subclass that writes the text. Callers get an instance from inflate or bind, then hand it a Tag
 * with setObj.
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
import app.lanvabex.com.data.model.Tag;

/**
 * Data binding of layout/item_tag.xml: a tag chip (variable obj: the Tag)
 */
public abstract class ItemTagBinding extends ViewDataBinding {
    @NonNull
    public final TextView tagText;

    /**
     * Written only by the subclass's setObj and returned as is by getObj; null until a Tag is
     * given.
     */
    @Nullable
    protected Tag mObj;

    protected ItemTagBinding(Object bindingComponent, View root, int localFieldCount, TextView tagText) {
        super(bindingComponent, root, localFieldCount);
        this.tagText = tagText;
    }

    public abstract void setObj(@Nullable Tag obj);

    @Nullable
    public Tag getObj() {
        return mObj;
    }

    @NonNull
    public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_tag, root, attachToRoot);
    }

    @NonNull
    public static ItemTagBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
