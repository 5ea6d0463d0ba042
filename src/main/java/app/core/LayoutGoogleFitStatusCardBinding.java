/*
 * Holds typed references to the status card's root LinearLayout, its two text views and its
 * indicator image, so screen code can update the card without repeated lookups. inflate builds the
 * view tree and hands its root to bind, which finds each child by id once. Callers then write to
 * titleText, statusText and indicator directly.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/layout_google_fit_status_card.xml: the status card of the Google Fit screen. */
public final class LayoutGoogleFitStatusCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView indicator;

    private LayoutGoogleFitStatusCardBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull TextView statusText, @NonNull ImageView indicator) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.statusText = statusText;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGoogleFitStatusCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGoogleFitStatusCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and then added by hand, so inflate always returns the card's own
        // root. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.layout_google_fit_status_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGoogleFitStatusCardBinding bind(@NonNull View rootView) {
        // Each child is looked up by id under this root, and the result of findViewById is stored
        // as it is found. findViewById gives null for an id that is not in the tree.
        return new LayoutGoogleFitStatusCardBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title_text),
                rootView.findViewById(R.id.status_text),
                rootView.findViewById(R.id.indicator));
    }
}
