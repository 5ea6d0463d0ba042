/*
 * Base type for a streak calendar cell with month text, day text and an entry indicator image,
 * plus the nullable Streak in mObj. Unlike the other bindings here it offers no getter for obj, so
 * the value is reached only through setObj and the subclass. Both inflate overloads call
 * DataBindingUtil.inflate on item_streak directly, the one-argument one with no parent and no
 * attach.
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
import android.widget.TextView;
import app.lanvabex.com.data.model.stats.streak.Streak;

/** Data binding of layout/item_streak.xml; ItemStreakBindingImpl applies its bindings. */
public abstract class ItemStreakBinding extends ViewDataBinding {
    @NonNull
    public final TextView monthText;

    @NonNull
    public final TextView dayText;

    @NonNull
    public final ImageView entryIndicator;

    @Nullable
    protected Streak mObj;

    protected ItemStreakBinding(Object bindingComponent, View root, int localFieldCount, TextView monthText, TextView dayText, ImageView entryIndicator) {
        super(bindingComponent, root, localFieldCount);
        this.monthText = monthText;
        this.dayText = dayText;
        this.entryIndicator = entryIndicator;
    }

    public abstract void setObj(@Nullable Streak obj);

    @NonNull
    public static ItemStreakBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_streak, root, attachToRoot);
    }

    @NonNull
    public static ItemStreakBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.item_streak, null, false);
    }

    /**
     * Wraps a view already inflated from item_streak rather than creating one.
     */
    public static ItemStreakBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
