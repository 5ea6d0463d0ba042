package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of layout/share_card.xml. */
public final class ShareCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView shareImage;

    private ShareCardBinding(@NonNull ConstraintLayout rootView, ImageView shareImage) {
        this.rootView = rootView;
        this.shareImage = shareImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.share_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareCardBinding bind(@NonNull View rootView) {
        ImageView shareImage = rootView.findViewById(R.id.share_image);
        if (shareImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.share_image));
        }
        return new ShareCardBinding((ConstraintLayout) rootView, shareImage);
    }
}
