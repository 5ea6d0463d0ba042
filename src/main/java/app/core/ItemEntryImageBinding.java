/*
 * Declares the image entry row's one view and one variable, a MediaInfo. setObj is left to the
 * subclass, and the static factories go through DataBindingUtil.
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
import app.lanvabex.com.data.model.MediaInfo;

/** Data binding of layout/item_entry_image.xml; ItemEntryImageBindingImpl applies its bindings. */
public abstract class ItemEntryImageBinding extends ViewDataBinding {
    @NonNull
    public final ImageView entryImage;

    /**
     * Holds the last MediaInfo given to setObj; the subclass reads it when it applies bindings.
     */
    @Nullable
    protected MediaInfo mObj;

    protected ItemEntryImageBinding(Object bindingComponent, View root, int localFieldCount, ImageView entryImage) {
        super(bindingComponent, root, localFieldCount);
        this.entryImage = entryImage;
    }

    /**
     * The implementation stores the value, marks it dirty and schedules a rebind, so the image
     * updates after the next frame rather than right away.
     */
    public abstract void setObj(@Nullable MediaInfo obj);

    @NonNull
    public static ItemEntryImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_entry_image, root, attachToRoot);
    }

    @NonNull
    public static ItemEntryImageBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument inflate with no root, so the row's root layout_ attributes
        // are not applied.
        return DataBindingUtil.inflate(inflater, R.layout.item_entry_image, null, false);
    }

    public static ItemEntryImageBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
