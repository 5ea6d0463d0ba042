/*
 * Holds the views of the slider toolbar layout: a FrameLayout root and its back button. Both
 * inflate overloads create the layout and hand its root to bind. bind looks up the button and
 * fails at once if it is absent, so a built binding always has both views.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** View binding of layout/layout_slider_toolbar.xml. */
public final class LayoutSliderToolbarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView backButton;

    private LayoutSliderToolbarBinding(@NonNull FrameLayout rootView, ImageView backButton) {
        this.rootView = rootView;
        this.backButton = backButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSliderToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSliderToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false even when attaching, so the call returns
        // the layout's own root rather than the parent; the root is then added to the parent by
        // hand.
        View root = inflater.inflate(R.layout.layout_slider_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSliderToolbarBinding bind(@NonNull View rootView) {
        ImageView backButton = rootView.findViewById(R.id.btn_back);
        if (backButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.btn_back));
        }
        // The cast requires the layout's root to be a FrameLayout; any other root view throws
        // ClassCastException here.
        return new LayoutSliderToolbarBinding((FrameLayout) rootView, backButton);
    }
}
