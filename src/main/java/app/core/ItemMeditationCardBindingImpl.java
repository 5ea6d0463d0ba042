/*
 * Fills a meditation card from a Meditation. setObj stores the item, sets bit 0 and asks for a
 * rebind, while invalidateAll sets bit 1. executeBindings takes and clears the bits under the
 * lock. If either bit is set, it writes the title and type and passes the image URL to
 * ViewBindingAdapters.loadImage. A null meditation gives null texts and a null URL.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.meditation.Meditation;

public class ItemMeditationCardBindingImpl extends ItemMeditationCardBinding {
    // bit 0: obj, bit 1: invalidateAll
    private long mDirtyFlags = -1L;

    public ItemMeditationCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.meditationImage),
                (ImageView) root.findViewById(R.id.lockIcon),
                (TextView) root.findViewById(R.id.titleText),
                (TextView) root.findViewById(R.id.typeText));
        // Clears the plain tag the layout put on the root before this binding is attached to it.
        root.setTag(null);
        setRootTag(root);
        // Swaps the all-ones start value for 0x2, so the first pass runs with a null meditation if
        // setObj has not been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.obj == variableId) {
            setObj((Meditation) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable Meditation obj) {
        this.mObj = obj;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The layout's expressions: the image from obj.imageUrl (imageUrl adapter), obj.title and
     * obj.type as texts.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the same lock keeps a setObj from another thread during this pass from
            // being lost.
            mDirtyFlags = 0;
        }
        Meditation obj = mObj;
        if ((dirtyFlags & 0x3L) != 0) {
            String imageUrl = obj != null ? obj.getImageUrl() : null;
            titleText.setText(obj != null ? obj.getTitle() : null);
            typeText.setText(obj != null ? obj.getType() : null);
            ViewBindingAdapters.loadImage(meditationImage, imageUrl, null, null);
        }
    }
}
