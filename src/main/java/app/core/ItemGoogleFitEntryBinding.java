/*
 * Declares the views and the session variable of a list row for a fitness session, and leaves the
 * rebind logic to ItemGoogleFitEntryBindingImpl. The static inflate and bind methods create the
 * binding through DataBindingUtil. Callers then pass a FitSessionData to setObj, and the subclass
 * writes its name and description and hands it on to the nested info row binding.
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
import app.lanvabex.com.util.fitness.googleFitness.data.FitSessionData;

/**
 * Data binding of layout/item_google_fit_entry.xml: a Google Fit session in the list (variable
 * obj: the FitSessionData); ItemGoogleFitEntryBindingImpl applies its bindings.
 */
public abstract class ItemGoogleFitEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView sessionNameText;

    @NonNull
    public final TextView sessionDescriptionText;

    /**
     * This is the binding of the included bottom row, not a view; the row's own variable is set
     * through it.
     */
    @NonNull
    public final LayoutGoogleFitInfoBottomRowBinding infoRow;

    /**
     * Holds the last value given to setObj, which the subclass reads when bindings run; it stays
     * null until the first call.
     */
    @Nullable
    protected FitSessionData mObj;

    protected ItemGoogleFitEntryBinding(Object bindingComponent, View root, int localFieldCount,
            TextView sessionNameText, TextView sessionDescriptionText, LayoutGoogleFitInfoBottomRowBinding infoRow) {
        super(bindingComponent, root, localFieldCount);
        this.sessionNameText = sessionNameText;
        this.sessionDescriptionText = sessionDescriptionText;
        this.infoRow = infoRow;
    }

    public abstract void setObj(@Nullable FitSessionData obj);

    @Nullable
    public FitSessionData getObj() {
        return mObj;
    }

    @NonNull
    public static ItemGoogleFitEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the returned
        // root view to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGoogleFitEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_google_fit_entry, root, attachToRoot);
    }

    @NonNull
    public static ItemGoogleFitEntryBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
