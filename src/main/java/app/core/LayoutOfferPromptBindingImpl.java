/*
 * Applies the uiConfig variable to the offer prompt views. setUiConfig stores the value, sets a
 * dirty bit and calls requestRebind. executeBindings later takes and clears the flags under the
 * lock, then writes the title, body, catch phrase and timer text. The flags are shared between
 * setter calls and the binding pass, so every read and write of them happens inside a synchronized
 * block.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferUiConfig;
import cn.iwgang.countdownview.CountdownView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;

public class LayoutOfferPromptBindingImpl extends LayoutOfferPromptBinding {
    // bit 0: uiConfig, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    public LayoutOfferPromptBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (View) root.findViewById(R.id.promptView),
                (TextView) root.findViewById(R.id.titleText),
                (TextView) root.findViewById(R.id.bodyText),
                (TextView) root.findViewById(R.id.catchPhraseText),
                (TextView) root.findViewById(R.id.discountText),
                (TextView) root.findViewById(R.id.timerText),
                (CountdownView) root.findViewById(R.id.countdownView));
        // Clears the root's existing tag before setRootTag associates the root view with this
        // binding.
        root.setTag(null);
        setRootTag(root);
        // Forces a first binding pass so the text views are filled even if setUiConfig is never
        // called. With a null uiConfig they get no text, and the catch phrase and timer views are
        // hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: the invalidate bit alone suffices because executeBindings
            // tests the 0x3 mask, which covers both the uiConfig bit and this one.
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
        // Returns false for any other variable ID, so generic callers of setVariable can tell the
        // variable does not belong to this layout.
        if (BR.uiConfig == variableId) {
            setUiConfig((PaymentOfferUiConfig) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setUiConfig(@Nullable PaymentOfferUiConfig uiConfig) {
        // Stored before the dirty bit is set, so the pass that the bit triggers reads this value.
        this.mUiConfig = uiConfig;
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
            // Copies and resets the flags in one locked step. A setUiConfig arriving during the
            // pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentOfferUiConfig uiConfig = mUiConfig;
        // Mask 0x3 runs the block when uiConfig changed (bit 0) or invalidateAll ran (bit 1). For
        // example, flags of 0x2 after construction pass, while 0 skips all view updates.
        if ((dirtyFlags & 0x3L) != 0) {
            titleText.setText(uiConfig != null ? uiConfig.getTitle() : null);
            bodyText.setText(uiConfig != null ? uiConfig.getBody() : null);
            catchPhraseText.setText(uiConfig != null ? uiConfig.getCatchPhrase() : null);
            // The catch phrase view is visible only for a non-null, non-empty string; otherwise it
            // is set to GONE, so it also takes no space in the layout.
            catchPhraseText.setVisibility(uiConfig != null && uiConfig.getCatchPhrase() != null && !uiConfig.getCatchPhrase().isEmpty() ? View.VISIBLE : View.GONE);
            timerText.setText(uiConfig != null ? uiConfig.getTimerString() : null);
            // Same rule as the catch phrase: a null or empty timer string hides the timer view
            // with GONE.
            timerText.setVisibility(uiConfig != null && uiConfig.getTimerString() != null && !uiConfig.getTimerString().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
