/*
 * Inflates or wraps the mood question layout and exposes the question text and the moodList
 * container as typed fields. inflate always inflates the layout detached and then adds the root to
 * the parent only when asked. Both paths end in bind, which requires each child by id and casts
 * the root to LinearLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/fragment_mood.
 */
public final class FragmentMoodBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView moodQuestionText;

    @NonNull
    public final LinearLayout moodList;

    private FragmentMoodBinding(@NonNull LinearLayout rootView, TextView moodQuestionText, LinearLayout moodList) {
        this.rootView = rootView;
        this.moodQuestionText = moodQuestionText;
        this.moodList = moodList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. A true attachToParent adds the root afterwards with
        // addView, so it needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_mood, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoodBinding bind(@NonNull View rootView) {
        TextView moodQuestionText = require(rootView, R.id.moodQuestionText);
        LinearLayout moodList = require(rootView, R.id.moodList);
        // Throws ClassCastException when rootView is not a LinearLayout, so only this layout's
        // root can be bound.
        return new FragmentMoodBinding((LinearLayout) rootView, moodQuestionText, moodList);
    }

    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        // A missing child fails here with its resource name, rather than surfacing later as a null
        // field.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
