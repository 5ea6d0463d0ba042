/*
 * Binds a LinearLayout holding a link TextView and copy and share buttons. inflate creates the
 * tree and hands it to bind, which casts the root. The private constructor then finds the three
 * child views by ID. The class holds only view references; setting the link text and handling
 * clicks happen in the caller.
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
 * View binding of layout/layout_publish_public.xml: the public link sheet for a public entry
 */
public final class LayoutPublishPublicBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final TextView linkText;

    @NonNull
    public final Button copyButton;

    @NonNull
    public final Button shareButton;

    private LayoutPublishPublicBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // All three lookups run here, in the order link, copy, share, after the root cast in bind
        // has succeeded.
        this.linkText = rootView.findViewById(R.id.link_text);
        this.copyButton = rootView.findViewById(R.id.copy_button);
        this.shareButton = rootView.findViewById(R.id.share_button);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPublishPublicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPublishPublicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false but a given parent lets that parent shape the root's layout
        // params; addView then attaches the root when requested.
        View root = inflater.inflate(R.layout.layout_publish_public, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPublishPublicBinding bind(@NonNull View rootView) {
        // bind may also be called on a view inflated elsewhere, as long as its root is a
        // LinearLayout.
        return new LayoutPublishPublicBinding((android.widget.LinearLayout) rootView);
    }
}
