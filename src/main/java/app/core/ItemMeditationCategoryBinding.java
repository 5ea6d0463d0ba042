/*
 * Declares the category text view and String variable of a meditation category row; the abstract
 * setObj is left to a subclass.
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
 * Data binding of layout/item_meditation_category.xml (variable obj: the category name).
 */
public abstract class ItemMeditationCategoryBinding extends ViewDataBinding {
    @NonNull
    public final TextView categoryText;

    /**
     * Returned by getObj; nothing in this class assigns it, so only a subclass sets it.
     */
    @Nullable
    protected String mObj;

    protected ItemMeditationCategoryBinding(Object bindingComponent, View root, int localFieldCount,
            TextView categoryText) {
        super(bindingComponent, root, localFieldCount);
        this.categoryText = categoryText;
    }

    public abstract void setObj(@Nullable String obj);

    @Nullable
    public String getObj() {
        return mObj;
    }

    @NonNull
    public static ItemMeditationCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the caller adds the returned root view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMeditationCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_meditation_category, root, attachToRoot);
    }

    @NonNull
    public static ItemMeditationCategoryBinding bind(@NonNull View view) {
        // For a category view inflated elsewhere, DataBindingUtil returns its existing binding or
        // makes one.
        return DataBindingUtil.bind(view);
    }
}
