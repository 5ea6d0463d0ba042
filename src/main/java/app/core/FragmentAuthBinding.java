/*
 * View binding for the sign-in screen. inflate builds the layout, and bind checks that the sign-in
 * button exists before wrapping the root. bind casts the root to LinearLayout, so the layout's
 * root must be one.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/fragment_auth.xml. */
public final class FragmentAuthBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button signInButton;

    private FragmentAuthBinding(@NonNull LinearLayout rootView, @NonNull Button signInButton) {
        this.rootView = rootView;
        this.signInButton = signInButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies layout params. The view is
        // added afterwards if asked, and bind then runs on the layout's own root.
        View root = inflater.inflate(R.layout.fragment_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthBinding bind(@NonNull View rootView) {
        Button signInButton = rootView.findViewById(R.id.sign_in_button);
        if (signInButton == null) {
            // A missing button fails here, naming the id's resource, instead of later at first
            // use.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sign_in_button));
        }
        return new FragmentAuthBinding((LinearLayout) rootView, signInButton);
    }
}
