/*
 * Writes a PaymentPitch's featureTitle and featureDesc into the two feature text views. setItem
 * stores the pitch and sets bit 0, invalidateAll sets bit 1, and both request a rebind;
 * executeBindings swaps the flags for zero under the lock and rewrites both texts if either bit
 * was set. With a null pitch both texts are cleared.
 */
package app.core;

import android.view.View;
import android.widget.TextView;
import com.galravan.payment.PaymentPitch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;

public class ItemPaymentFeatListBindingImpl extends ItemPaymentFeatListBinding {
    // bit 0: item, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    /**
     * Both views are looked up by id inside root once, and executeBindings reuses these references
     * instead of searching again.
     */
    public ItemPaymentFeatListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.tvFeatureTitle),
                (TextView) root.findViewById(R.id.tvFeatureDesc));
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
            setItem((PaymentPitch) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(@Nullable PaymentPitch item) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentPitch item = mItem;
        // Example: setItem(p) followed by invalidateAll before the pass leaves the flags at 0x2,
        // and 0x2 & 0x3 is nonzero, so the pass still renders p.
        if ((dirtyFlags & 0x3L) != 0) {
            tvFeatureTitle.setText(item != null ? item.getFeatureTitle() : null);
            tvFeatureDesc.setText(item != null ? item.getFeatureDesc() : null);
        }
    }
}
