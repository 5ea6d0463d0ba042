/*
 * Declares the data-binding contract for the package picker: a RecyclerView, three nested
 * ItemPackageInfoBinding cards and a cancel button, plus the list of PaymentPackageInfo kept in
 * mItems. DataBindingUtil inflates or binds the layout and returns FragmentPaymentMainBindingImpl.
 * Its setItems spreads the list over the three cards.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;
import com.galravan.payment.PaymentPackageInfo;
import java.util.List;

/**
 * Data binding of layout/fragment_payment_main.xml (variable items: the packages on offer). The
 * three package cards are the includes buttonItem1..3.
 */
public abstract class FragmentPaymentMainBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;

    /**
     * These are nested data bindings, so each card receives its own package through setItem and is
     * rebound as part of the parent's pass.
     */
    @NonNull
    public final ItemPackageInfoBinding itemOne;

    @NonNull
    public final ItemPackageInfoBinding itemTwo;

    @NonNull
    public final ItemPackageInfoBinding itemThree;

    @NonNull
    public final Button buttonCancel;

    /**
     * Exactly the list given to setItems, or null until it is called. getItems returns the same
     * reference.
     */
    @Nullable
    protected List<PaymentPackageInfo> mItems;

    protected FragmentPaymentMainBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView list, ItemPackageInfoBinding itemOne, ItemPackageInfoBinding itemTwo,
            ItemPackageInfoBinding itemThree, Button buttonCancel) {
        super(bindingComponent, root, localFieldCount);
        this.list = list;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.buttonCancel = buttonCancel;
    }

    public abstract void setItems(@Nullable List<PaymentPackageInfo> items);

    @Nullable
    public List<PaymentPackageInfo> getItems() {
        return mItems;
    }

    @NonNull
    public static FragmentPaymentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPaymentMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed to the inflater unchanged, so true requires a non-null root, to
        // which the layout is added during inflation.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_payment_main, root, attachToRoot);
    }

    @NonNull
    public static FragmentPaymentMainBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
