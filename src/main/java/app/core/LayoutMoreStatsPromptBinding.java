/*
 * Wraps the inflated more-stats prompt layout, whose root is a LinearLayout with no child views
 * exposed. Both inflate overloads funnel into bind, which only casts the root. A layout whose top
 * view is not a LinearLayout therefore fails there with ClassCastException.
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

/** View binding of layout/layout_more_stats_prompt.xml. */
public final class LayoutMoreStatsPromptBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LayoutMoreStatsPromptBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMoreStatsPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMoreStatsPromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false even when a parent is given, so the parent only shapes the
        // root's layout params. The explicit addView below does the attaching. If attachToParent
        // is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_more_stats_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMoreStatsPromptBinding bind(@NonNull View rootView) {
        return new LayoutMoreStatsPromptBinding((LinearLayout) rootView);
    }
}
