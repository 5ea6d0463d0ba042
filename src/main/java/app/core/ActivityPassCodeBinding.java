/*
 * Binds activity_pass_code, whose root is a LinearLayout and which exposes no child view, so the
 * holder carries only the root. inflate creates the view tree from the layout and hands it to
 * bind.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/activity_pass_code.xml. */
public final class ActivityPassCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityPassCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPassCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPassCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends only layout params; attaching happens separately and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_pass_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPassCodeBinding bind(@NonNull View rootView) {
        // No lookup can fail here; only a root that is not a LinearLayout throws, as a
        // ClassCastException.
        return new ActivityPassCodeBinding((LinearLayout) rootView);
    }
}
