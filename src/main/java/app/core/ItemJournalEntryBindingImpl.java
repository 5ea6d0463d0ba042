/*
 * Fills a journal list row from a JournalEntry. setObj stores the entry, sets bit 0 and requests a
 * rebind, while invalidateAll sets bit 1. executeBindings takes and clears the bits under the lock
 * and acts if either bit is set. With an entry, each field goes through its own
 * ViewBindingAdapters call or setText. With null, the texts are cleared and the adapters receive
 * null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import app.lanvabex.com.data.model.JournalEntry;

public class ItemJournalEntryBindingImpl extends ItemJournalEntryBinding {
    // one bit per variable, then one for invalidateAll
    private long mDirtyFlags = -1L;

    public ItemJournalEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.date_text),
                (TextView) root.findViewById(R.id.title),
                (TextView) root.findViewById(R.id.text),
                (TextView) root.findViewById(R.id.tags_text),
                (ImageView) root.findViewById(R.id.mood_icon),
                (ImageView) root.findViewById(R.id.first_media),
                (ImageView) root.findViewById(R.id.imageFile),
                (ImageView) root.findViewById(R.id.media_indicator_icon));
        root.setTag(null);
        setRootTag(root);
        // Turns the all-ones start value into 0x2, so the row's views are written on the first
        // pass even if no entry is ever set.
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
            setObj((JournalEntry) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setObj(@Nullable JournalEntry obj) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing in one lock keeps a setObj from another thread during this pass
            // from being lost; its bit causes another pass.
            mDirtyFlags = 0;
        }
        JournalEntry obj = mObj;
        if ((dirtyFlags & 0x3L) != 0) {
            if (obj != null) {
                // The date goes through an adapter that receives the creation time itself, not a
                // string.
                ViewBindingAdapters.setTimestampText(dateText, obj.getCreationTime());
                title.setText(obj.getTitle());
                text.setText(obj.getBody());
                ViewBindingAdapters.bindTags(tagsText, obj.getTags(), null);
                ViewBindingAdapters.bindMoodIcon(moodIcon, obj.getMood());
                ViewBindingAdapters.bindFirstMedia(firstMedia, obj.getMediaInfo());
            } else {
                // Date, title and body are cleared directly here, while the other three views
                // still go through their adapters with null, as in the entry branch.
                dateText.setText(null);
                title.setText(null);
                text.setText(null);
                ViewBindingAdapters.bindTags(tagsText, null, null);
                ViewBindingAdapters.bindMoodIcon(moodIcon, null);
                ViewBindingAdapters.bindFirstMedia(firstMedia, null);
            }
        }
    }
}
