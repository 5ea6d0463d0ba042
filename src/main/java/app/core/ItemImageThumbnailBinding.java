/*
 * Declares the thumbnail and menu button views and the MediaInfo variable of one attachment tile
 * of an entry. ItemImageThumbnailBindingImpl implements setObj and loads the image. menuButton is
 * reachable only as a public field, since the binding fills just the thumbnail.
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
import app.lanvabex.com.data.model.MediaInfo;

/**
 * Data binding of layout/item_image_thumbnail.xml: one attachment of an entry (variable obj: the MediaInfo)
 */
public abstract class ItemImageThumbnailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final ImageView menuButton;

    /**
     * Last MediaInfo given to setObj, read by the subclass when bindings run.
     */
    @Nullable
    protected MediaInfo mObj;

    protected ItemImageThumbnailBinding(Object bindingComponent, View root, int localFieldCount, ImageView thumbnailView, ImageView menuButton) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnailView = thumbnailView;
        this.menuButton = menuButton;
    }

    public abstract void setObj(@Nullable MediaInfo obj);

    @Nullable
    public MediaInfo getObj() {
        return mObj;
    }

    @NonNull
    public static ItemImageThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageThumbnailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates item_image_thumbnail through DataBindingUtil, which returns the binding created
        // for that layout.
        return DataBindingUtil.inflate(inflater, R.layout.item_image_thumbnail, root, attachToRoot);
    }

    @NonNull
    public static ItemImageThumbnailBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
