/*
 * Wires the package picker binding to its views and pushes the first three packages of items into
 * the three card bindings. setItems and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings then hands each card its package and runs the cards' own pending
 * bindings in the same pass. invalidateAll and hasPendingBindings also reach into the child
 * bindings, so the parent counts as dirty while any card still is.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import com.galravan.payment.PaymentPackageInfo;
import java.util.List;

public class FragmentPaymentMainBindingImpl extends FragmentPaymentMainBinding {
    // bit 0: items, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    public FragmentPaymentMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.list),
                ItemPackageInfoBinding.bind(root.findViewById(R.id.buttonItem1)),
                ItemPackageInfoBinding.bind(root.findViewById(R.id.buttonItem2)),
                ItemPackageInfoBinding.bind(root.findViewById(R.id.buttonItem3)),
                (Button) root.findViewById(R.id.buttonCancel));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Children are invalidated too, so a full refresh redraws the cards even when items has
        // not changed.
        itemOne.invalidateAll();
        itemTwo.invalidateAll();
        itemThree.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, since each child binding guards its own flags.
        return itemOne.hasPendingBindings() || itemTwo.hasPendingBindings() || itemThree.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.items == variableId) {
            //noinspection unchecked
            setItems((List<PaymentPackageInfo>) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItems(@Nullable List<PaymentPackageInfo> items) {
        this.mItems = items;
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
     * Card n shows package n of items; cards without a package are left empty.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<PaymentPackageInfo> items = mItems;
        if ((dirtyFlags & 0x3L) != 0) {
            // With a list of two packages, cards one and two get packages 0 and 1, and card three
            // gets null. Packages beyond the third are never shown.
            itemOne.setItem(packageAt(items, 0));
            itemTwo.setItem(packageAt(items, 1));
            itemThree.setItem(packageAt(items, 2));
        }
        // Runs after setItem, so each card applies the package it was just given in this same pass
        // rather than waiting for its own rebind.
        executeBindingsOn(itemOne);
        executeBindingsOn(itemTwo);
        executeBindingsOn(itemThree);
    }

    @Nullable
    private static PaymentPackageInfo packageAt(@Nullable List<PaymentPackageInfo> items, int index) {
        return items != null && index < items.size() ? items.get(index) : null;
    }
}
