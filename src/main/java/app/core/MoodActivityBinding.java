/*
 * Wraps the mood_activity layout. Both inflate variants inflate it unattached, add it to parent
 * when asked, and pass the root to bind, which finds fragmentContainer and casts the root to
 * LinearLayout. A layout without that id fails right in bind, with a NullPointerException carrying
 * the resource name.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/mood_activity.
 */
public final class MoodActivityBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    private MoodActivityBinding(@NonNull LinearLayout rootView, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoodActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoodActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and adding afterwards keeps root the layout's own root; inflating
        // attached would return parent instead.
        View root = inflater.inflate(R.layout.mood_activity, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoodActivityBinding bind(@NonNull View rootView) {
        FrameLayout fragmentContainer = require(rootView, R.id.fragmentContainer);
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new MoodActivityBinding((LinearLayout) rootView, fragmentContainer);
    }

    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
