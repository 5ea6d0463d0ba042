/*
 * Base type for a bullet row showing one PaymentPitch as a title and a description. The subclass
 * finds both text views by id and renders mItem into them, and getItem returns the pitch last
 * passed to setItem. The static factories inflate or bind item_payment_bullet through
 * DataBindingUtil, the one-argument inflate with no parent and no attach.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.galravan.payment.PaymentPitch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/item_payment_bullet.xml (variable item: one pitch as a bullet).
 */
public abstract class ItemPaymentBulletBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvBulletTitle;

    @NonNull
    public final TextView tvBulletDesc;

    @Nullable
    protected PaymentPitch mItem;

    /**
     * localFieldCount goes straight to ViewDataBinding; the subclass passes 0, so no observable
     * fields are watched.
     */
    protected ItemPaymentBulletBinding(Object bindingComponent, View root, int localFieldCount, TextView tvBulletTitle, TextView tvBulletDesc) {
        super(bindingComponent, root, localFieldCount);
        this.tvBulletTitle = tvBulletTitle;
        this.tvBulletDesc = tvBulletDesc;
    }

    public abstract void setItem(@Nullable PaymentPitch item);

    @Nullable
    public PaymentPitch getItem() {
        return mItem;
    }

    @NonNull
    public static ItemPaymentBulletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentBulletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_payment_bullet, root, attachToRoot);
    }

    /**
     * Wraps an existing view of item_payment_bullet rather than inflating a new row.
     */
    @NonNull
    public static ItemPaymentBulletBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
