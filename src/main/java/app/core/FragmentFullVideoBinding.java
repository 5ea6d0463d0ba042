/*
 * Abstract data-binding handle for the full-screen video layout, exposing its video view and the
 * frame that holds the media controls. Inflation and binding go through DataBindingUtil, which
 * returns the concrete implementation registered for the layout. The constructor only stores the
 * views that implementation found.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import android.widget.FrameLayout;
import android.widget.VideoView;

/** Data binding of layout/fragment_full_video.xml; FragmentFullVideoBindingImpl applies its bindings. */
public abstract class FragmentFullVideoBinding extends ViewDataBinding {
    @NonNull
    public final VideoView videoView;

    @NonNull
    public final FrameLayout layoutMediaControls;

    /**
     * Called by the concrete subclass with both views already looked up. localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    protected FragmentFullVideoBinding(Object bindingComponent, View root, int localFieldCount, VideoView videoView, FrameLayout layoutMediaControls) {
        super(bindingComponent, root, localFieldCount);
        this.videoView = videoView;
        this.layoutMediaControls = layoutMediaControls;
    }

    @NonNull
    public static FragmentFullVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_full_video, root, attachToRoot);
    }

    @NonNull
    public static FragmentFullVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form called with no parent and no attachment.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_full_video, null, false);
    }

    /**
     * Returns whatever binding DataBindingUtil finds or creates for the given view.
     */
    public static FragmentFullVideoBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
