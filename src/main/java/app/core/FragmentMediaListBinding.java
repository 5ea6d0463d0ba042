/*
 * View binding for the media list layout. inflate creates the FrameLayout root without attaching
 * it and optionally adds it to the parent. bind looks up the list and the empty-state text and
 * fails at once if either is missing. The instance keeps the root and the two views for the
 * fragment to switch between list and empty text.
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
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of layout/fragment_media_list.xml. */
public final class FragmentMediaListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyView;

    /**
     * Receives views that bind has already checked for null, so both fields hold real views.
     */
    private FragmentMediaListBinding(@NonNull FrameLayout rootView, RecyclerView recyclerView, TextView emptyView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMediaListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMediaListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false; when requested, the root is added with addView before bind
        // runs.
        View root = inflater.inflate(R.layout.fragment_media_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMediaListBinding bind(@NonNull View rootView) {
        // Checked first, so if both ids are missing the error names recycler_view.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        // A missing empty_view throws with its resource name in the message.
        TextView emptyView = rootView.findViewById(R.id.empty_view);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.empty_view));
        }
        // The cast throws ClassCastException if the root of the layout is not a FrameLayout.
        return new FragmentMediaListBinding((FrameLayout) rootView, recyclerView, emptyView);
    }
}
