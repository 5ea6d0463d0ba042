/*
 * Base type for a list row holding one mood icon and a nullable Moods value, obj. It exposes the
 * icon view and the static factories, while the subclass implements setObj and decides how obj
 * reaches the icon. Both inflate overloads end in DataBindingUtil.inflate with the
 * item_mood_search layout.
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
import app.lanvabex.com.util.Moods;

/**
 * Data binding of layout/item_mood_search.xml: a mood to filter by (variable obj)
 */
public abstract class ItemMoodSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView moodIcon;

    @Nullable
    protected Moods mObj;

    protected ItemMoodSearchBinding(Object bindingComponent, View root, int localFieldCount, ImageView moodIcon) {
        super(bindingComponent, root, localFieldCount);
        this.moodIcon = moodIcon;
    }

    public abstract void setObj(@Nullable Moods obj);

    @Nullable
    public Moods getObj() {
        return mObj;
    }

    /**
     * The one-argument form inflates with no parent and without attaching, so the root gets no
     * layout params from a parent until a caller adds it somewhere.
     */
    @NonNull
    public static ItemMoodSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMoodSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_mood_search, root, attachToRoot);
    }

    /**
     * Wraps a view already inflated from item_mood_search instead of inflating a new row.
     */
    @NonNull
    public static ItemMoodSearchBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
