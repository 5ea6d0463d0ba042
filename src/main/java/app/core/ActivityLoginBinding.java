/*
 * Binds the activity_login layout: a LinearLayout root with two Button views and a TextView, each
 * found by id. inflate creates the view tree and passes it to bind. bind looks every child up in
 * order and builds the holder only when all three exist, so a holder never carries a null view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/** View binding of layout/activity_login.xml. */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button fbLoginButton;

    @NonNull
    public final Button googleSignInButton;

    /**
     * The view with this id must be a TextView or a subclass of it, because findViewById's generic
     * result is cast on assignment.
     */
    @NonNull
    public final TextView termsOfUseBtn;

    private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button fbLoginButton, @NonNull Button googleSignInButton, @NonNull TextView termsOfUseBtn) {
        this.rootView = rootView;
        this.fbLoginButton = fbLoginButton;
        this.googleSignInButton = googleSignInButton;
        this.termsOfUseBtn = termsOfUseBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; with attachToParent true it must be non-null, or
        // addView throws.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // The lookups run in declaration order, so when several ids are missing the error names
        // the first; a layout lacking both buttons reports fb_login_button.
        Button fbLoginButton = rootView.findViewById(R.id.fb_login_button);
        if (fbLoginButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fb_login_button));
        }
        Button googleSignInButton = rootView.findViewById(R.id.google_sign_in_button);
        if (googleSignInButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.google_sign_in_button));
        }
        TextView termsOfUseBtn = rootView.findViewById(R.id.terms_of_use_btn);
        if (termsOfUseBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.terms_of_use_btn));
        }
        // The root itself must be a LinearLayout; bind on any other view type throws
        // ClassCastException.
        return new ActivityLoginBinding((LinearLayout) rootView, fbLoginButton, googleSignInButton, termsOfUseBtn);
    }
}
