/*
 * View binding for the invite screen. inflate builds the LinearLayout root without attaching it
 * and optionally adds it to the parent. bind casts the root, and the constructor looks up the text
 * view and the share button.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.lanvabex.com.R;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/fragment_invite.xml: the invite screen
 */
public final class FragmentInviteBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final TextView inviteText;

    @NonNull
    public final Button shareButton;

    /**
     * Looks up both views directly. A lookup that finds nothing is stored as null rather than
     * raising an error.
     */
    private FragmentInviteBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.inviteText = rootView.findViewById(R.id.invite_text);
        this.shareButton = rootView.findViewById(R.id.share_button);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false; when attachToParent is true the root is added with
        // addView, and binding then runs on that same root.
        View root = inflater.inflate(R.layout.fragment_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInviteBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root of the layout is not a LinearLayout.
        return new FragmentInviteBinding((android.widget.LinearLayout) rootView);
    }
}
