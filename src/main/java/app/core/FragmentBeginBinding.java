/*
 * View binding for the get-started screen. inflate builds the layout, and bind checks that the
 * get-started button exists before wrapping the root. bind casts the root to LinearLayout, so the
 * layout's root must be one.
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

/** View binding of layout/fragment_begin.xml. */
public final class FragmentBeginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button getStartedButton;

    private FragmentBeginBinding(@NonNull LinearLayout rootView, @NonNull Button getStartedButton) {
        this.rootView = rootView;
        this.getStartedButton = getStartedButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBeginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBeginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies layout params. The view is
        // added afterwards if asked, and bind runs on the layout's own root.
        View root = inflater.inflate(R.layout.fragment_begin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBeginBinding bind(@NonNull View rootView) {
        Button getStartedButton = rootView.findViewById(R.id.get_started_button);
        if (getStartedButton == null) {
            // A missing button fails here, naming the id's resource, instead of later at first
            // use.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.get_started_button));
        }
        return new FragmentBeginBinding((LinearLayout) rootView, getStartedButton);
    }
}
