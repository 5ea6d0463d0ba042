/*
 * View binding for the meditate home layout. inflate creates the LinearLayout root, optionally
 * adds it to the parent and hands it to bind. bind fetches the two lists, the swipe-refresh
 * container, the progress bar, the message text and the retry button through require, which throws
 * on any missing id. The constructor only stores the views it receives.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.lanvabex.com.R;

/**
 * View binding of layout/fragment_meditate_home.
 */
public final class FragmentMeditateHomeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView categoryList;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView meditationList;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final Button retryButton;

    /**
     * Every argument has already passed require, so no field is null once construction succeeds.
     */
    private FragmentMeditateHomeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView categoryList,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView meditationList,
            @NonNull ProgressBar progressBar, @NonNull TextView messageText, @NonNull Button retryButton) {
        this.rootView = rootView;
        this.categoryList = categoryList;
        this.swipeRefresh = swipeRefresh;
        this.meditationList = meditationList;
        this.progressBar = progressBar;
        this.messageText = messageText;
        this.retryButton = retryButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMeditateHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMeditateHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false; attaching, when asked for, happens with addView before
        // bind.
        View root = inflater.inflate(R.layout.fragment_meditate_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMeditateHomeBinding bind(@NonNull View rootView) {
        // Arguments are evaluated in order, so the first missing id among the six is the one
        // reported.
        return new FragmentMeditateHomeBinding((LinearLayout) rootView,
                require(rootView, R.id.categoryList),
                require(rootView, R.id.swipeRefresh),
                require(rootView, R.id.meditationList),
                require(rootView, R.id.progressBar),
                require(rootView, R.id.messageText),
                require(rootView, R.id.retryButton));
    }

    /**
     * T is inferred from the constructor parameter that each call fills, so a view of the wrong
     * class fails with ClassCastException at the call site in bind, not inside require.
     */
    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message carries the resource name of the missing id, the same format the other
            // bindings build with the + operator.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
