/*
 * Declares the data-binding contract for the payment screen. It holds typed fields for the root,
 * guideline, close button, pitch carousel with its page indicator, offer banner, two plan cards
 * and continue button, plus the PaymentInfo item kept in mItem. Inflation and binding go through
 * DataBindingUtil, which returns the concrete subclass for this layout. FragmentPaymentBindingImpl
 * fills the fields and turns setItem into a scheduled rebind. The field names differ from the
 * include ids, so calling code uses ivClose, layoutPaymentType1 and layoutPaymentType2.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;
import com.galravan.payment.PaymentInfo;
import com.rd.PageIndicatorView;

/**
 * Data binding of layout/fragment_payment.xml (variable item: PaymentInfo). The included cards are
 * found by their include ids: bg1 and bg2 (the two plan cards), ivCloseDialog (close button) and
 * layoutOfferType (offer banner).
 */
public abstract class FragmentPaymentBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout paymentRoot;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final LayoutPaymentCloseBinding ivClose;

    @NonNull
    public final RecyclerView rvPitch;

    @NonNull
    public final PageIndicatorView paymentPitchCount;

    @NonNull
    public final LayoutOfferInfoBinding layoutOfferType;

    @NonNull
    public final LayoutPaymentBinding layoutPaymentType1;

    @NonNull
    public final LayoutPaymentBinding layoutPaymentType2;

    @NonNull
    public final Button btnContinue;

    /**
     * Holds the last value passed to setItem. It is null until then, and getItem returns it as is.
     */
    @Nullable
    protected PaymentInfo mItem;

    protected FragmentPaymentBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout paymentRoot, Guideline guideline, LayoutPaymentCloseBinding ivClose,
            RecyclerView rvPitch, PageIndicatorView paymentPitchCount,
            LayoutOfferInfoBinding layoutOfferType, LayoutPaymentBinding layoutPaymentType1,
            LayoutPaymentBinding layoutPaymentType2, Button btnContinue) {
        super(bindingComponent, root, localFieldCount);
        this.paymentRoot = paymentRoot;
        this.guideline = guideline;
        this.ivClose = ivClose;
        this.rvPitch = rvPitch;
        this.paymentPitchCount = paymentPitchCount;
        this.layoutOfferType = layoutOfferType;
        this.layoutPaymentType1 = layoutPaymentType1;
        this.layoutPaymentType2 = layoutPaymentType2;
        this.btnContinue = btnContinue;
    }

    /**
     * The subclass stores the item, marks it dirty and schedules a rebind instead of updating the
     * views immediately.
     */
    public abstract void setItem(@Nullable PaymentInfo item);

    @Nullable
    public PaymentInfo getItem() {
        return mItem;
    }

    @NonNull
    public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Unlike the view bindings, attachToRoot is passed straight through to the inflater, so
        // true needs a non-null root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_payment, root, attachToRoot);
    }

    @NonNull
    public static FragmentPaymentBinding bind(@NonNull View view) {
        // DataBindingUtil.bind returns the binding already associated with the view, or builds one
        // for this layout if there is none.
        return DataBindingUtil.bind(view);
    }
}
