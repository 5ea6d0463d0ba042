/*
 * View binding for the journal tab. inflate builds the LinearLayout root, optionally adds it to
 * the parent and binds it. The constructor finds the two lists and binds the included empty-state
 * layout through its data-binding class, so a single object reaches all three.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.R;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/fragment_journal.xml: the journal tab
 */
public final class FragmentJournalBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView searchResults;

    @NonNull
    public final FragmentEntryListNoContentBinding emptyView;

    /**
     * Finds both lists by id and stores them without null checks; the empty-view include is bound
     * in the same step.
     */
    private FragmentJournalBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.searchResults = rootView.findViewById(R.id.search_results);
        // The included empty view is a data-binding layout, so it is bound through
        // FragmentEntryListNoContentBinding.bind, which returns the binding that DataBindingUtil
        // holds or creates for that view.
        this.emptyView = FragmentEntryListNoContentBinding.bind(rootView.findViewById(R.id.empty_view));
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentJournalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentJournalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false; when requested, attaching is done by addView before bind runs.
        View root = inflater.inflate(R.layout.fragment_journal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentJournalBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root of the layout is not a LinearLayout.
        return new FragmentJournalBinding((android.widget.LinearLayout) rootView);
    }
}
