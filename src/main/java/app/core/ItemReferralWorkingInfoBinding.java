/*
 * Base type for a single-text row of item_referral_working_info: infoText is the only view, and
 * the string in mObj is what the subclass writes into it. The static factories inflate or bind the
 * layout through DataBindingUtil, and getObj returns the last string set, or null before any.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/item_referral_working_info.xml: a step of how an invite works (variable obj)
 */
public abstract class ItemReferralWorkingInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView infoText;

    @Nullable
    protected String mObj;

    protected ItemReferralWorkingInfoBinding(Object bindingComponent, View root, int localFieldCount, TextView infoText) {
        super(bindingComponent, root, localFieldCount);
        this.infoText = infoText;
    }

    /**
     * Abstract so the subclass can store the string and schedule the text update together.
     */
    public abstract void setObj(@Nullable String obj);

    @Nullable
    public String getObj() {
        return mObj;
    }

    @NonNull
    public static ItemReferralWorkingInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReferralWorkingInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_referral_working_info, root, attachToRoot);
    }

    @NonNull
    public static ItemReferralWorkingInfoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
