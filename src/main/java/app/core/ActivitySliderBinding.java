/*
 * Binds activity_slider: a FrameLayout root with a PhotoViewViewPager, a toolbar bound through its
 * own LayoutSliderToolbarBinding, a bottom bar with share and save image views, and an optional
 * overlay view. bind finds each child by id in a fixed order, requires all of them except the
 * overlay, and wraps them in one holder. inflate builds the tree and hands it to bind.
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
import android.widget.LinearLayout;
import app.lanvabex.com.util.view.PhotoViewViewPager;

/** View binding of layout/activity_slider.xml. */
public final class ActivitySliderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The same object as rootView: bind casts the root itself into this field rather than looking
     * it up.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final PhotoViewViewPager viewPager;

    /**
     * The only child allowed to be absent: bind stores null here when the layout has no
     * overlay_view, so check it before use.
     */
    @Nullable
    public final View overlayView;

    /**
     * Holds the toolbar's own binding; the toolbar's children are reached through it rather than
     * through this class.
     */
    @NonNull
    public final LayoutSliderToolbarBinding toolbarLayout;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final ImageView saveButton;

    /**
     * Only the root is annotated NonNull in this signature; the non-null promise of the other
     * required fields rests on the checks in bind.
     */
    private ActivitySliderBinding(@NonNull FrameLayout rootView, FrameLayout rootLayout, PhotoViewViewPager viewPager, View overlayView, LayoutSliderToolbarBinding toolbarLayout, LinearLayout bottomBar, ImageView shareButton, ImageView saveButton) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
        this.overlayView = overlayView;
        this.toolbarLayout = toolbarLayout;
        this.bottomBar = bottomBar;
        this.shareButton = shareButton;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySliderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySliderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySliderBinding bind(@NonNull View rootView) {
        // A root that is not a FrameLayout throws ClassCastException here, before any child is
        // looked up.
        FrameLayout rootLayout = (FrameLayout) rootView;
        PhotoViewViewPager viewPager = rootView.findViewById(R.id.view_pager);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.view_pager));
        }
        // There is no null check here, so a layout without an overlay leaves overlayView null.
        View overlayView = rootView.findViewById(R.id.overlay_view);
        // The view with id toolbar_layout is wrapped by its own binding class rather than stored
        // as a plain view.
        LayoutSliderToolbarBinding toolbarLayout = LayoutSliderToolbarBinding.bind(rootView.findViewById(R.id.toolbar_layout));
        // The order of lookups decides which id an error names: the pager first, then the bottom
        // bar, the share button and the save button.
        LinearLayout bottomBar = rootView.findViewById(R.id.bottom_bar);
        if (bottomBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.bottom_bar));
        }
        ImageView shareButton = rootView.findViewById(R.id.btn_share);
        if (shareButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.btn_share));
        }
        ImageView saveButton = rootView.findViewById(R.id.btn_save);
        if (saveButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.btn_save));
        }
        return new ActivitySliderBinding((FrameLayout) rootView, rootLayout, viewPager, overlayView, toolbarLayout, bottomBar, shareButton, saveButton);
    }
}
