/*
 * Exposes the editor bottom bar's buttons and count view as public fields. The static factories go
 * through DataBindingUtil, which builds ItemAddJournalBottomBindingImpl for this layout; that
 * class finds the views and passes them in through the protected constructor. The layout declares
 * no binding variables, so callers set listeners and text on the fields directly.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;

/**
 * Data binding of layout/item_add_journal_bottom.xml: the entry editor's bottom bar
 */
public abstract class ItemAddJournalBottomBinding extends ViewDataBinding {
    @NonNull
    public final ImageView locationButton;

    @NonNull
    public final ImageView formatterButton;

    @NonNull
    public final ImageView moodButton;

    @NonNull
    public final ImageView motionButton;

    @NonNull
    public final ImageView attachmentButton;

    @NonNull
    public final ImageView undoButton;

    @NonNull
    public final ImageView redoButton;

    @NonNull
    public final TextView countView;

    /**
     * Only subclasses call this, with views they have already found; localFieldCount goes to
     * ViewDataBinding, which tracks that many observable fields.
     */
    protected ItemAddJournalBottomBinding(Object bindingComponent, View root, int localFieldCount, ImageView locationButton, ImageView formatterButton, ImageView moodButton, ImageView motionButton, ImageView attachmentButton, ImageView undoButton, ImageView redoButton, TextView countView) {
        super(bindingComponent, root, localFieldCount);
        this.locationButton = locationButton;
        this.formatterButton = formatterButton;
        this.moodButton = moodButton;
        this.motionButton = motionButton;
        this.attachmentButton = attachmentButton;
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        this.countView = countView;
    }

    @NonNull
    public static ItemAddJournalBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With no root, the layout's root layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAddJournalBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding class from the layout's root tag and returns it typed
        // as this abstract class.
        return DataBindingUtil.inflate(inflater, R.layout.item_add_journal_bottom, root, attachToRoot);
    }

    @NonNull
    public static ItemAddJournalBottomBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
