/*
 * Base type for one entry of the paywall feature list, showing a PaymentPitch as a feature title
 * and a description. It keeps the two views the subclass resolves and the nullable mItem that
 * executeBindings reads. The factories inflate or bind item_payment_feat_list through
 * DataBindingUtil; the one-argument inflate uses no parent, so sizing from parent layout params is
 * left to whoever adds the view.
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
 * Data binding of layout/item_payment_feat_list.xml (variable item: one pitch of the paywall carousel).
 */
public abstract class ItemPaymentFeatListBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvFeatureTitle;

    @NonNull
    public final TextView tvFeatureDesc;

    @Nullable
    protected PaymentPitch mItem;

    /**
     * The same PaymentPitch type also feeds ItemPaymentBulletBinding, so both layouts show the
     * same title and description getters in different row styles.
     */
    protected ItemPaymentFeatListBinding(Object bindingComponent, View root, int localFieldCount, TextView tvFeatureTitle, TextView tvFeatureDesc) {
        super(bindingComponent, root, localFieldCount);
        this.tvFeatureTitle = tvFeatureTitle;
        this.tvFeatureDesc = tvFeatureDesc;
    }

    public abstract void setItem(@Nullable PaymentPitch item);

    @Nullable
    public PaymentPitch getItem() {
        return mItem;
    }

    @NonNull
    public static ItemPaymentFeatListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPaymentFeatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_payment_feat_list, root, attachToRoot);
    }

    @NonNull
    public static ItemPaymentFeatListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
