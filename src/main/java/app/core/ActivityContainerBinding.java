/*
 * Gives typed access to the inflated activity_container layout: a LinearLayout root that holds the
 * FrameLayout with id container. Callers either inflate the layout through inflate or wrap an
 * already inflated view with bind. Both paths end in bind, which looks the child up once and fails
 * at once if it is absent.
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
 * View binding of layout/activity_container.
 */
public final class ActivityContainerBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout container;

    private ActivityContainerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are dropped and the view stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout_* attributes become params of its type.
        // Attaching is done by hand below, so with attachToParent true the parent must not be
        // null.
        View root = inflater.inflate(R.layout.activity_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContainerBinding bind(@NonNull View rootView) {
        FrameLayout container = rootView.findViewById(R.id.container);
        // A layout without the container id fails here, naming the id's resource, rather than
        // later at first use.
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.container)));
        }
        // The cast needs the layout's root to be a LinearLayout, as getRoot promises.
        return new ActivityContainerBinding((LinearLayout) rootView, container);
    }
}
