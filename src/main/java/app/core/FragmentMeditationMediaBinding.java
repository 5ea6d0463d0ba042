/*
 * Abstract data-binding handle for the meditation player layout. It exposes the image, the
 * overlay, the texts, the seek bar and the time labels, plus three LayoutMediaControlBinding
 * includes for the controls. The two variables, obj and backgroundDrawable, are kept in mObj and
 * mBackgroundDrawable. The concrete class's setters store them, flag them and request a rebind,
 * and its executeBindings writes them into the views. The getters return the stored values even
 * before any rebind has run.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.meditation.Meditation;

/**
 * Data binding of layout/fragment_meditation_media.xml (variables obj: the meditation played,
 * backgroundDrawable: the overlay over its image). The three controls are the includes
 * rewindLayout, playPauseLayout and forwardLayout.
 */
public abstract class FragmentMeditationMediaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final View overlayView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView currentPositionText;

    @NonNull
    public final TextView durationText;

    /**
     * rewindLayout, playPauseLayout and forwardLayout share one include type, so each control is a
     * separate binding of the same small layout with its own icon view.
     */
    @NonNull
    public final LayoutMediaControlBinding rewindLayout;

    @NonNull
    public final LayoutMediaControlBinding playPauseLayout;

    @NonNull
    public final LayoutMediaControlBinding forwardLayout;

    /**
     * Read by executeBindings for the title, the description and the blurred image. When it is
     * null, both texts are set to null and the image adapter receives null as the URL.
     */
    @Nullable
    protected Meditation mObj;

    /**
     * Set as the overlay's background on the next rebind; null removes that background.
     */
    @Nullable
    protected GradientDrawable mBackgroundDrawable;

    /**
     * Called by the concrete subclass with every view looked up and every include bound. The
     * arguments map to the fields in order.
     */
    protected FragmentMeditationMediaBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView backgroundImage, View overlayView, TextView titleText, TextView descriptionText,
            SeekBar seekBar, TextView currentPositionText, TextView durationText,
            LayoutMediaControlBinding rewindLayout, LayoutMediaControlBinding playPauseLayout,
            LayoutMediaControlBinding forwardLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.overlayView = overlayView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.seekBar = seekBar;
        this.currentPositionText = currentPositionText;
        this.durationText = durationText;
        this.rewindLayout = rewindLayout;
        this.playPauseLayout = playPauseLayout;
        this.forwardLayout = forwardLayout;
    }

    /**
     * Implemented by storing the value, setting bit 0 and requesting a rebind.
     */
    public abstract void setObj(@Nullable Meditation obj);

    /**
     * Implemented by storing the value, setting bit 1 and requesting a rebind.
     */
    public abstract void setBackgroundDrawable(@Nullable GradientDrawable backgroundDrawable);

    /**
     * Returns the stored value straight away, whether or not the views show it yet.
     */
    @Nullable
    public Meditation getObj() {
        return mObj;
    }

    @Nullable
    public GradientDrawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    @NonNull
    public static FragmentMeditationMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMeditationMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the implementation registered for this layout id.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_meditation_media, root, attachToRoot);
    }

    @NonNull
    public static FragmentMeditationMediaBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
