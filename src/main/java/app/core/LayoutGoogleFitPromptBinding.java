/*
 * Wraps the inflated prompt layout, whose root is a LinearLayout, so that callers get a typed
 * root. Both inflate overloads end in bind, which only casts the root. The one-argument inflate
 * leaves the view detached, for callers that add it themselves.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.LinearLayout;

/** View binding of layout/layout_google_fit_prompt.xml. */
public final class LayoutGoogleFitPromptBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutGoogleFitPromptBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGoogleFitPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGoogleFitPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view afterwards, so the returned root is
        // the inflated LinearLayout and not the parent. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.layout_google_fit_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGoogleFitPromptBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the view passed in is not a LinearLayout.
        return new LayoutGoogleFitPromptBinding((LinearLayout) rootView);
    }
}
