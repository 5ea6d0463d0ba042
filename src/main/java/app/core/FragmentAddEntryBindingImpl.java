/*
 * Concrete binding for the entry editor. The constructor finds every view by id once and binds the
 * included bottom bar through ItemAddJournalBottomBinding.bind. The layout declares no variables,
 * so setVariable and onFieldChange return false, and executeBindings only resets the dirty flag.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import com.yydcdut.markdown.MarkdownEditText;

public class FragmentAddEntryBindingImpl extends FragmentAddEntryBinding {
    // one bit per variable, then one for invalidateAll
    private long mDirtyFlags = -1L;

    public FragmentAddEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Views are found by id in the order the base constructor takes them. The bottom bar's
        // binding is built from the included layout's root, found by R.id.bottom_bar.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.date_text),
                (EditText) root.findViewById(R.id.title_edit_text),
                (MarkdownEditText) root.findViewById(R.id.body_edit_text),
                (RecyclerView) root.findViewById(R.id.media_list),
                (RecyclerView) root.findViewById(R.id.tag_list),
                (EditText) root.findViewById(R.id.tag_input),
                (Button) root.findViewById(R.id.add_tag_button),
                ItemAddJournalBottomBinding.bind(root.findViewById(R.id.bottom_bar)));
        root.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings reports true until the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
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
            mDirtyFlags = 0;
        }
    }
}
