/*
 * Binds activity_payment_ui: a FrameLayout root with a nested FrameLayout whose id is
 * containerFragment. inflate builds the tree and passes it to bind, which finds that child once
 * and stores it. Callers then use the field instead of searching by id again.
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

/** View binding of layout/activity_payment_ui.xml. */
public final class ActivityPaymentUiBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found by id anywhere under the root, not only among its direct children.
     */
    @NonNull
    public final FrameLayout containerFragment;

    private ActivityPaymentUiBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerFragment) {
        this.rootView = rootView;
        this.containerFragment = containerFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentUiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_payment_ui, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentUiBinding bind(@NonNull View rootView) {
        FrameLayout containerFragment = rootView.findViewById(R.id.containerFragment);
        // A layout with no containerFragment id stops here with a NullPointerException that names
        // the missing resource.
        if (containerFragment == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.containerFragment));
        }
        // The root itself must be a FrameLayout for this cast to succeed.
        return new ActivityPaymentUiBinding((FrameLayout) rootView, containerFragment);
    }
}
