/*
 * Concrete binding for the meditation player layout. The constructor finds every view, binds the
 * three control includes, gives each control its starting icon and schedules a full rebind. The
 * setters for obj and backgroundDrawable each set their own bit and request a rebind.
 * executeBindings then uses the bits to update only the views that depend on the changed variable,
 * with bit 2 from invalidateAll covering both groups.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.meditation.Meditation;

public class FragmentMeditationMediaBindingImpl extends FragmentMeditationMediaBinding {
    // bit 0: obj, bit 1: backgroundDrawable, bit 2: invalidateAll
    private long mDirtyFlags = -1L;

    /**
     * Looks up the views by id and binds each control include with LayoutMediaControlBinding.bind,
     * passing them in the order the superclass constructor expects.
     */
    public FragmentMeditationMediaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.backgroundImage),
                root.findViewById(R.id.overlayView),
                (TextView) root.findViewById(R.id.titleText),
                (TextView) root.findViewById(R.id.descriptionText),
                (SeekBar) root.findViewById(R.id.seekBar),
                (TextView) root.findViewById(R.id.currentPositionText),
                (TextView) root.findViewById(R.id.durationText),
                LayoutMediaControlBinding.bind(root.findViewById(R.id.rewindLayout)),
                LayoutMediaControlBinding.bind(root.findViewById(R.id.playPauseLayout)),
                LayoutMediaControlBinding.bind(root.findViewById(R.id.forwardLayout)));
        // The icons the layout gives each control; the player swaps play and pause later.
        rewindLayout.icon.setImageResource(R.drawable.ic_replay_10);
        playPauseLayout.icon.setImageResource(R.drawable.ic_play);
        forwardLayout.icon.setImageResource(R.drawable.ic_forward_10);
        // Clears the layout tag on the root so that setRootTag can record this binding there
        // instead.
        root.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which applies both variables while they are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the constructor's initial -1 with bit 2 alone. Since the masks 0x5 and 0x6
            // in executeBindings both contain bit 2, one pass applies every expression.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's flags are checked; the three control includes are not consulted.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Example: setVariable(BR.obj, m) casts m to Meditation and returns true, and
        // BR.backgroundDrawable is handled the same way. Any other id returns false, and a value
        // of the wrong type throws ClassCastException.
        if (BR.obj == variableId) {
            setObj((Meditation) variable);
            return true;
        }
        if (BR.backgroundDrawable == variableId) {
            setBackgroundDrawable((GradientDrawable) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable Meditation obj) {
        this.mObj = obj;
        synchronized (this) {
            // Sets bit 0, so the next pass rebinds the texts and the image but leaves the overlay
            // alone unless bit 1 or bit 2 is also set.
            mDirtyFlags |= 0x1L;
        }
        // Only a rebind is requested here; no property change is notified.
        requestRebind();
    }

    @Override
    public void setBackgroundDrawable(@Nullable GradientDrawable backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
        synchronized (this) {
            // Sets bit 1, which selects the overlay branch through mask 0x6.
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The layout's expressions: obj.title and obj.description as texts, obj.imageUrl blurred
     * behind them (blurredImage adapter) and backgroundDrawable as the overlay's background.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so both texts and the image use the same value.
        Meditation obj = mObj;
        // Mask 0x5 means bit 0 (obj) or bit 2 (invalidateAll). Example: after only
        // setBackgroundDrawable, dirty is 0x2, so 0x2 & 0x5 is 0 and the texts and image are not
        // rebound, while 0x2 & 0x6 is nonzero and the overlay is.
        if ((dirtyFlags & 0x5L) != 0) {
            titleText.setText(obj != null ? obj.getTitle() : null);
            descriptionText.setText(obj != null ? obj.getDescription() : null);
            // When obj is null, the adapter receives null as the URL.
            ViewBindingAdapters.bindBlurredImage(backgroundImage, obj != null ? obj.getImageUrl() : null);
        }
        // Mask 0x6 means bit 1 (backgroundDrawable) or bit 2 (invalidateAll); after only setObj,
        // 0x1 & 0x6 is 0 and the overlay keeps its current background.
        if ((dirtyFlags & 0x6L) != 0) {
            overlayView.setBackground(mBackgroundDrawable);
        }
    }
}
