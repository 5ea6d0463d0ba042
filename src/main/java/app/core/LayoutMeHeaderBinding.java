/*
 * Wraps the me-header layout, a LinearLayout root that holds a Toolbar, so that callers get both
 * as typed references. inflate creates the tree unattached and passes it to bind. bind requires
 * the toolbar to be present and throws otherwise, so a returned binding always has a non-null
 * toolbar.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;

/** View binding of layout/layout_me_header.xml. */
public final class LayoutMeHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private LayoutMeHeaderBinding(@NonNull LinearLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMeHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is honoured by adding the view afterwards, so the binding's root is
        // always the inflated LinearLayout. A true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_me_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMeHeaderBinding bind(@NonNull View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            // Fails at bind time rather than at the first use of the toolbar, and names the
            // missing id by its resource name.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.toolbar));
        }
        return new LayoutMeHeaderBinding((LinearLayout) rootView, toolbar);
    }
}
