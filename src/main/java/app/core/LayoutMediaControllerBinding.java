/*
 * Abstract data-binding type for the media controller layout, giving typed access to three
 * FrameLayout controls, a seek bar and two time labels. Callers get it from the static inflate or
 * bind methods, which go through DataBindingUtil. LayoutMediaControllerBindingImpl extends it and
 * supplies the views. The layout binds no variables, so anything shown in these views is set by
 * the code that holds the binding.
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
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;

/** Data binding of layout/layout_media_controller.xml; LayoutMediaControllerBindingImpl applies its bindings. */
public abstract class LayoutMediaControllerBinding extends ViewDataBinding {
    /**
     * The three FrameLayout fields are the fl_rewind, fl_play_pause and fl_forward views, in that
     * order in the constructor.
     */
    @NonNull
    public final FrameLayout flRewind;

    @NonNull
    public final FrameLayout flPlayPause;

    @NonNull
    public final FrameLayout flForward;

    @NonNull
    public final AppCompatSeekBar seekBar;

    @NonNull
    public final TextView tvCurrentTime;

    @NonNull
    public final TextView tvDuration;

    protected LayoutMediaControllerBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout flRewind, FrameLayout flPlayPause, FrameLayout flForward, AppCompatSeekBar seekBar, TextView tvCurrentTime, TextView tvDuration) {
        super(bindingComponent, root, localFieldCount);
        this.flRewind = flRewind;
        this.flPlayPause = flPlayPause;
        this.flForward = flForward;
        this.seekBar = seekBar;
        this.tvCurrentTime = tvCurrentTime;
        this.tvDuration = tvDuration;
    }

    @NonNull
    public static LayoutMediaControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_media_controller, root, attachToRoot);
    }

    @NonNull
    public static LayoutMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller adds getRoot() where it is needed.
        return DataBindingUtil.inflate(inflater, R.layout.layout_media_controller, null, false);
    }

    public static LayoutMediaControllerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
