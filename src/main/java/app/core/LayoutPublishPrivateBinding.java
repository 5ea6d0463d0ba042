/*
 * Binds a LinearLayout root with an enable button and a close button. inflate creates the view
 * tree, optionally attaches it, and passes it to bind. bind casts the root and lets the private
 * constructor resolve both buttons by ID. The class holds only these references; click handling is
 * up to the caller.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.lanvabex.com.R;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/layout_publish_private.xml: the public link sheet for an entry that is not public
 */
public final class LayoutPublishPrivateBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final Button enableButton;

    @NonNull
    public final Button closeButton;

    private LayoutPublishPrivateBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // The buttons are resolved here in the constructor rather than in bind, so bind itself
        // does no lookups.
        this.enableButton = rootView.findViewById(R.id.enable_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPublishPrivateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPublishPrivateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation followed by addView keeps the return value the inflated root, not the
        // parent; attaching with a null parent throws.
        View root = inflater.inflate(R.layout.layout_publish_private, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPublishPrivateBinding bind(@NonNull View rootView) {
        // The cast to LinearLayout throws ClassCastException for any other root type before either
        // button lookup runs.
        return new LayoutPublishPrivateBinding((android.widget.LinearLayout) rootView);
    }
}
