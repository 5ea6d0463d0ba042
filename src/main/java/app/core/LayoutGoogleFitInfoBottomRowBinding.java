/*
 * Abstract data-binding holder for one row of fitness-session info. It keeps two TextViews, one
 * for the session's activity and one for the app that recorded it, along with the bound
 * FitSessionData. inflate and bind go through DataBindingUtil, which returns the concrete
 * subclass. Callers then pass a session to setObj, and the subclass fills both texts on the next
 * binding pass.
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
 * Data binding of layout/layout_google_fit_info_bottom_row.xml: a session's activity and the app
 * that recorded it (variable obj: the FitSessionData).
 */
public abstract class LayoutGoogleFitInfoBottomRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView activityText;

    @NonNull
    public final TextView sourceText;

    /**
     * Set by the subclass's setObj and read back by getObj; it stays null until a session is
     * given, which leaves both texts empty.
     */
    @Nullable
    protected FitSessionData mObj;

    protected LayoutGoogleFitInfoBottomRowBinding(Object bindingComponent, View root, int localFieldCount,
            TextView activityText, TextView sourceText) {
        super(bindingComponent, root, localFieldCount);
        this.activityText = activityText;
        this.sourceText = sourceText;
    }

    public abstract void setObj(@Nullable FitSessionData obj);

    @Nullable
    public FitSessionData getObj() {
        return mObj;
    }

    @NonNull
    public static LayoutGoogleFitInfoBottomRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGoogleFitInfoBottomRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_google_fit_info_bottom_row, root, attachToRoot);
    }

    @NonNull
    public static LayoutGoogleFitInfoBottomRowBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
