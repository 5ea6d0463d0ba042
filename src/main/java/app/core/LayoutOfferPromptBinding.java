/*
 * Declares the abstract data binding for the offer prompt layout: view fields resolved by the
 * subclass constructor, plus one variable, uiConfig, of type PaymentOfferUiConfig. The static
 * inflate and bind methods go through DataBindingUtil, which creates the concrete subclass for
 * this layout. Callers get an instance of this type and push data with setUiConfig. getUiConfig
 * returns the last value set, which may be null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.lanvabex.com.util.paymentofferutil.model.PaymentOfferUiConfig;
import cn.iwgang.countdownview.CountdownView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/layout_offer_prompt.xml, the home screen's premium prompt and offer banner (variable uiConfig).
 */
public abstract class LayoutOfferPromptBinding extends ViewDataBinding {
    @Nullable
    public final View promptView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView catchPhraseText;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final TextView timerText;

    @NonNull
    public final CountdownView countdownView;

    /**
     * Holds the value last passed to setUiConfig; the subclass reads it when executeBindings runs,
     * not at the moment it is set.
     */
    @Nullable
    protected PaymentOfferUiConfig mUiConfig;

    protected LayoutOfferPromptBinding(Object bindingComponent, View root, int localFieldCount, View promptView, TextView titleText, TextView bodyText, TextView catchPhraseText, TextView discountText, TextView timerText, CountdownView countdownView) {
        super(bindingComponent, root, localFieldCount);
        this.promptView = promptView;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.catchPhraseText = catchPhraseText;
        this.discountText = discountText;
        this.timerText = timerText;
        this.countdownView = countdownView;
    }

    /**
     * Implemented by LayoutOfferPromptBindingImpl, which stores the value and schedules a binding
     * pass rather than touching the views at once.
     */
    public abstract void setUiConfig(@Nullable PaymentOfferUiConfig uiConfig);

    @Nullable
    public PaymentOfferUiConfig getUiConfig() {
        return mUiConfig;
    }

    @NonNull
    public static LayoutOfferPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOfferPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed straight through, so DataBindingUtil attaches the view itself,
        // unlike the view binding classes that inflate detached and call addView.
        return DataBindingUtil.inflate(inflater, R.layout.layout_offer_prompt, root, attachToRoot);
    }

    @NonNull
    public static LayoutOfferPromptBinding bind(@NonNull View view) {
        // Returns the binding that DataBindingUtil creates or finds for the view, typed as this
        // abstract class.
        return DataBindingUtil.bind(view);
    }
}
