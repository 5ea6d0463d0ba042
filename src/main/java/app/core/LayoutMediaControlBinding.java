/*
 * Wraps one media control, a FrameLayout root with an icon ImageView, as a typed binding. Both
 * inflate overloads build the view without attaching it, add it to the parent if asked, and then
 * call bind. bind looks up the icon and throws NullPointerException with the id's resource name if
 * it is absent. getRoot returns the FrameLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.lanvabex.com.R;

/**
 * View binding of layout/layout_media_control (one control of the meditation player).
 */
public final class LayoutMediaControlBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView icon;

    private LayoutMediaControlBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.icon = icon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMediaControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMediaControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root itself is returned. When attachToParent is true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.layout_media_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMediaControlBinding bind(@NonNull View rootView) {
        ImageView icon = rootView.findViewById(R.id.icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.icon)));
        }
        // Throws ClassCastException if the view passed in is not a FrameLayout.
        return new LayoutMediaControlBinding((FrameLayout) rootView, icon);
    }
}
