/*
 * Base type for one paywall package row with three text views for catch phrase, duration and
 * price. It holds the nullable PaymentPackageInfo in mItem for the subclass to render, and getItem
 * returns whatever was last set. The static factories inflate or bind the item_package_info layout
 * through DataBindingUtil; the one-argument inflate uses no parent.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galravan.payment.PaymentPackageInfo;
import java.text.NumberFormat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/item_package_info.xml (variable item: one package of the paywall).
 */
public abstract class ItemPackageInfoBinding extends ViewDataBinding {
    /**
     * tvCatchPhrase, tvDuration and tvPrice are resolved once by the subclass constructor and stay
     * fixed for the life of the binding.
     */
    @NonNull
    public final TextView tvCatchPhrase;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvPrice;

    /**
     * Written only through setItem in the subclass; reading it with getItem does not request a
     * rebind.
     */
    @Nullable
    protected PaymentPackageInfo mItem;

    protected ItemPackageInfoBinding(Object bindingComponent, View root, int localFieldCount, TextView tvCatchPhrase, TextView tvDuration, TextView tvPrice) {
        super(bindingComponent, root, localFieldCount);
        this.tvCatchPhrase = tvCatchPhrase;
        this.tvDuration = tvDuration;
        this.tvPrice = tvPrice;
    }

    public abstract void setItem(@Nullable PaymentPackageInfo item);

    @Nullable
    public PaymentPackageInfo getItem() {
        return mItem;
    }

    @NonNull
    public static ItemPackageInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPackageInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_package_info, root, attachToRoot);
    }

    @NonNull
    public static ItemPackageInfoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
