/*
 * Base type for a payment type row that shows a single title string held in mItem. The only text
 * view is also the layout's root, since the subclass passes root itself as tvPaymentTypeTitle. The
 * factories inflate or bind item_payment_type through DataBindingUtil, and getItem returns the
 * last string given to setItem, or null before any call.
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
 * Data binding of layout/item_payment_type.xml (variable item: the title of a payment type).
 */
public abstract class ItemPaymentTypeBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvPaymentTypeTitle;

    @Nullable
    protected String mItem;

    protected ItemPaymentTypeBinding(Object bindingComponent, View root, int localFieldCount, TextView tvPaymentTypeTitle) {
        super(bindingComponent, root, localFieldCount);
        this.tvPaymentTypeTitle = tvPaymentTypeTitle;
    }

    /**
     * Abstract so the subclass can both store the value and schedule the text update in one call.
     */
    public abstract void setItem(@Nullable String item);

    @Nullable
    public String getItem() {
        return mItem;
    }

    @NonNull
    public static ItemPaymentTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_payment_type, root, attachToRoot);
    }

    @NonNull
    public static ItemPaymentTypeBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
