/*
 * Fills the payment binding's fields from the root view and keeps the two plan cards' descriptions
 * in step with the PaymentInfo item. setItem and invalidateAll set bits in mDirtyFlags under the
 * object's lock and call requestRebind. The framework later runs executeBindings, which snapshots
 * and clears the flags and rebinds both cards when either bit is set. No observable fields are
 * tracked, so changes inside an item appear only after setItem or invalidateAll is called again.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import com.galravan.payment.PaymentInfo;
import com.galravan.payment.PaymentType;
import java.util.List;

public class FragmentPaymentBindingImpl extends FragmentPaymentBinding {
    // bit 0: item, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    public FragmentPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ConstraintLayout) root,
                root.findViewById(R.id.guideline),
                LayoutPaymentCloseBinding.bind(root.findViewById(R.id.ivCloseDialog)),
                root.findViewById(R.id.rvPitch),
                root.findViewById(R.id.paymentPitchCount),
                LayoutOfferInfoBinding.bind(root.findViewById(R.id.layoutOfferType)),
                LayoutPaymentBinding.bind(root.findViewById(R.id.bg1)),
                LayoutPaymentBinding.bind(root.findViewById(R.id.bg2)),
                (Button) root.findViewById(R.id.btnContinue));
        // Clears any tag the layout put on the root before setRootTag associates this binding with
        // the root view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.item == variableId) {
            setItem((PaymentInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable PaymentInfo item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Each plan card shows the description of the plan at its position (item.paymentType[0] for
     * the first card, [1] for the second); the card titles are filled by PaymentFrag.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags under the lock means a setItem arriving during binding
            // sets a fresh bit and triggers another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentInfo item = mItem;
        // 0x3 covers both bits. After setItem the flags are 0x1 and after invalidateAll they are
        // 0x2, and either value reaches the cards.
        if ((dirtyFlags & 0x3L) != 0) {
            List<PaymentType> types = item != null ? item.getPaymentType() : null;
            bindPlan(layoutPaymentType1, types, 0);
            bindPlan(layoutPaymentType2, types, 1);
        }
    }

    private static void bindPlan(LayoutPaymentBinding card, @Nullable List<PaymentType> types, int position) {
        // Out-of-range positions bind as null. With a list of one plan, position 1 gives null and
        // the second card's description is cleared. A null item clears both cards.
        PaymentType type = types != null && position < types.size() ? types.get(position) : null;
        card.tvDescription.setText(type != null ? type.getDesc() : null);
    }
}
