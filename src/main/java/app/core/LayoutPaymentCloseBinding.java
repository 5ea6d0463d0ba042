/*
 * Binds the payment close layout: a FrameLayout root holding one ImageView, btnClose. The inflate
 * methods create the tree and delegate to bind. bind requires btnClose to be present, throwing
 * NullPointerException otherwise, and then casts the root to FrameLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/layout_payment_close.xml. */
public final class LayoutPaymentCloseBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    private LayoutPaymentCloseBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose) {
        this.rootView = rootView;
        this.btnClose = btnClose;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPaymentCloseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPaymentCloseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, then added by hand only when asked, so the result is always this
        // layout's root. A true flag with a null parent throws.
        View root = inflater.inflate(R.layout.layout_payment_close, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPaymentCloseBinding bind(@NonNull View rootView) {
        // The lookup searches the whole tree under the root, so btnClose need not be a direct
        // child.
        ImageView btnClose = rootView.findViewById(R.id.btnClose);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnClose));
        }
        // Unlike the LinearLayout bindings, this root must be a FrameLayout or the cast throws
        // ClassCastException.
        return new LayoutPaymentCloseBinding((FrameLayout) rootView, btnClose);
    }
}
