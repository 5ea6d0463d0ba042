/*
 * Inflates or wraps the mood-entry layout and exposes its radio button, message text, date, notes
 * and done buttons and the nested activity picker as typed fields. Both inflate overloads end in
 * bind. bind looks up every child by id through require and fails fast with the missing view's
 * resource name. The picker's found root is handed to LayoutActivityPickerBinding.bind. The root
 * must be a ScrollView, because bind casts it to one.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;

/**
 * View binding of layout/fragment_mood_activiites_entry.
 */
public final class FragmentMoodActiviitesEntryBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RadioButton moodRadioButton;

    @NonNull
    public final TextView moodMessageText;

    @NonNull
    public final Button dateButton;

    /**
     * A nested binding over the included picker layout rather than a plain view, so the picker's
     * own children are reached through this field.
     */
    @NonNull
    public final LayoutActivityPickerBinding activityPicker;

    @NonNull
    public final Button addNotesButton;

    @NonNull
    public final Button doneButton;

    private FragmentMoodActiviitesEntryBinding(@NonNull ScrollView rootView, RadioButton moodRadioButton, TextView moodMessageText, Button dateButton, LayoutActivityPickerBinding activityPicker, Button addNotesButton, Button doneButton) {
        this.rootView = rootView;
        this.moodRadioButton = moodRadioButton;
        this.moodMessageText = moodMessageText;
        this.dateButton = dateButton;
        this.activityPicker = activityPicker;
        this.addNotesButton = addNotesButton;
        this.doneButton = doneButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoodActiviitesEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflated root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoodActiviitesEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so inflation can build layout params for it. Attaching is
        // always false here and is done by hand below, so attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_mood_activiites_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoodActiviitesEntryBinding bind(@NonNull View rootView) {
        RadioButton moodRadioButton = require(rootView, R.id.moodRadioButton);
        TextView moodMessageText = require(rootView, R.id.moodMessageText);
        Button dateButton = require(rootView, R.id.dateButton);
        // The include's root is found here first, and then the picker binding looks up its own
        // children inside that subtree.
        LayoutActivityPickerBinding activityPicker = LayoutActivityPickerBinding.bind(require(rootView, R.id.activityPicker));
        Button addNotesButton = require(rootView, R.id.addNotesButton);
        Button doneButton = require(rootView, R.id.doneButton);
        // The cast throws ClassCastException if the given root is not a ScrollView, so bind
        // accepts only this layout's root.
        return new FragmentMoodActiviitesEntryBinding((ScrollView) rootView, moodRadioButton, moodMessageText, dateButton, activityPicker, addNotesButton, doneButton);
    }

    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById checks the root and all of its descendants, so a view at any depth within
        // this layout is found.
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/entry resource name, so
            // the message names the missing view.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
