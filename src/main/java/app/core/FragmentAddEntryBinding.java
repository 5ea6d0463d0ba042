/*
 * Data binding for the entry editor layout. It holds typed references to the date label, the title
 * and markdown body editors, the media and tag lists, and the tag entry controls. The bottom bar
 * is reached through its own nested binding. The static methods hand inflating or binding to
 * DataBindingUtil with R.layout.fragment_add_entry.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;
import com.yydcdut.markdown.MarkdownEditText;

/**
 * Data binding of layout/fragment_add_entry.xml: the entry editor
 */
public abstract class FragmentAddEntryBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateText;

    @NonNull
    public final EditText titleEditText;

    @NonNull
    public final MarkdownEditText bodyEditText;

    @NonNull
    public final RecyclerView mediaList;

    @NonNull
    public final RecyclerView tagList;

    @NonNull
    public final EditText tagInput;

    @NonNull
    public final Button addTagButton;

    /**
     * The bottom bar is an included layout, so it is exposed as its own binding rather than as a
     * single view.
     */
    @NonNull
    public final ItemAddJournalBottomBinding bottomBar;

    protected FragmentAddEntryBinding(Object bindingComponent, View root, int localFieldCount, TextView dateText, EditText titleEditText, MarkdownEditText bodyEditText, RecyclerView mediaList, RecyclerView tagList, EditText tagInput, Button addTagButton, ItemAddJournalBottomBinding bottomBar) {
        super(bindingComponent, root, localFieldCount);
        this.dateText = dateText;
        this.titleEditText = titleEditText;
        this.bodyEditText = bodyEditText;
        this.mediaList = mediaList;
        this.tagList = tagList;
        this.tagInput = tagInput;
        this.addTagButton = addTagButton;
        this.bottomBar = bottomBar;
    }

    @NonNull
    public static FragmentAddEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_add_entry, root, attachToRoot);
    }

    @NonNull
    public static FragmentAddEntryBinding bind(@NonNull View view) {
        // Expects a view inflated from fragment_add_entry.
        return DataBindingUtil.bind(view);
    }
}
