/*
 * Wraps the inflated activity_intro layout, whose root is a FrameLayout and which exposes no child
 * view. bind therefore does no lookup and cannot fail for a missing view; inflate creates the tree
 * and hands it to bind.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/activity_intro.xml. */
public final class ActivityIntroBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityIntroBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with the layout's layout_* attributes ignored because there is no
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIntroBinding bind(@NonNull View rootView) {
        // Only the cast checks the view: a root that is not a FrameLayout throws
        // ClassCastException.
        return new ActivityIntroBinding((FrameLayout) rootView);
    }
}
