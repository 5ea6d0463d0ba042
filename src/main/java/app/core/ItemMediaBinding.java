/*
 * Declares the single image view and the MediaInfo variable of a media item row;
 * ItemMediaBindingImpl implements setObj and loads the image. The static inflate and bind methods
 * create or find the binding through DataBindingUtil.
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

/** Data binding of layout/item_media.xml; ItemMediaBindingImpl applies its bindings. */
public abstract class ItemMediaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView mediaImage;

    /**
     * Last MediaInfo given to setObj, read by the subclass when bindings run.
     */
    @Nullable
    protected MediaInfo mObj;

    protected ItemMediaBinding(Object bindingComponent, View root, int localFieldCount, ImageView mediaImage) {
        super(bindingComponent, root, localFieldCount);
        this.mediaImage = mediaImage;
    }

    public abstract void setObj(@Nullable MediaInfo obj);

    @NonNull
    public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_media, root, attachToRoot);
    }

    @NonNull
    public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument inflate with no parent and no attaching; the caller adds the
        // returned root.
        return DataBindingUtil.inflate(inflater, R.layout.item_media, null, false);
    }

    public static ItemMediaBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
