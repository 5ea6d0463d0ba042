/*
 * Declares the image, lock icon and two text views of a meditation card, along with its Meditation
 * variable; ItemMeditationCardBindingImpl implements setObj and fills the image, title and type.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.meditation.Meditation;

/**
 * Data binding of layout/item_meditation_card.xml (variable obj: the meditation of the row).
 */
public abstract class ItemMeditationCardBinding extends ViewDataBinding {
    @NonNull
    public final ImageView meditationImage;

    @NonNull
    public final ImageView lockIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView typeText;

    /**
     * Last meditation given to setObj; null until then, in which case the card's texts and image
     * get null.
     */
    @Nullable
    protected Meditation mObj;

    /**
     * The views arrive already found by id in the subclass and are only stored here.
     */
    protected ItemMeditationCardBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView meditationImage, ImageView lockIcon, TextView titleText, TextView typeText) {
        super(bindingComponent, root, localFieldCount);
        this.meditationImage = meditationImage;
        this.lockIcon = lockIcon;
        this.titleText = titleText;
        this.typeText = typeText;
    }

    public abstract void setObj(@Nullable Meditation obj);

    @Nullable
    public Meditation getObj() {
        return mObj;
    }

    @NonNull
    public static ItemMeditationCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the caller must add the returned root view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMeditationCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_meditation_card, root, attachToRoot);
    }

    @NonNull
    public static ItemMeditationCardBinding bind(@NonNull View view) {
        // Returns the binding stored on an already inflated card view, or creates one through
        // DataBindingUtil.
        return DataBindingUtil.bind(view);
    }
}
