/*
 * View binding for the full-screen image layout. inflate creates the FrameLayout root without
 * attaching it and optionally adds it to the parent afterwards. bind looks up the single photo
 * view and fails at once if the layout lacks it. The instance keeps only the root and that view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.FrameLayout;
import com.github.chrisbanes.photoview.PhotoView;

/** View binding of layout/fragment_full_image.xml. */
public final class FragmentFullImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PhotoView photoView;

    private FragmentFullImageBinding(@NonNull FrameLayout rootView, PhotoView photoView) {
        this.rootView = rootView;
        this.photoView = photoView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFullImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFullImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false here, so it uses the parent only for layout params;
        // attaching is done by addView below, and bind runs on the root in either case.
        View root = inflater.inflate(R.layout.fragment_full_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFullImageBinding bind(@NonNull View rootView) {
        PhotoView photoView = rootView.findViewById(R.id.photo_view);
        if (photoView == null) {
            // Fails at bind time with the resource name of the missing id, instead of later on the
            // first use of photoView.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.photo_view));
        }
        // The cast throws ClassCastException if the root of the layout is not a FrameLayout.
        return new FragmentFullImageBinding((FrameLayout) rootView, photoView);
    }
}
