/*
 * Gives typed access to the FrameLayout root of the video journal layout; inflate builds a new
 * view, and bind wraps one that already exists.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/video_journal.
 */
public final class VideoJournalBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private VideoJournalBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoJournalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoJournalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached, so the parent still supplies layout params;
        // attaching is then done by hand with addView.
        View root = inflater.inflate(R.layout.video_journal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoJournalBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the view passed in is not a FrameLayout.
        return new VideoJournalBinding((FrameLayout) rootView);
    }
}
