/*
 * Wraps a calendar entry row's views. inflate creates the row layout and hands it to bind, which
 * looks up the mood icon, title, body and time views. The views are found once, so a holder can
 * reuse the fields on every rebind. bind casts the root to LinearLayout, so the layout's root must
 * be one.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of layout/item_calendar_entry.xml. */
public final class ItemCalendarEntryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView moodIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView timeText;

    /**
     * Only stores the views; all lookups and checks happen in bind.
     */
    private ItemCalendarEntryBinding(@NonNull LinearLayout rootView, ImageView moodIcon, TextView titleText, TextView bodyText, TextView timeText) {
        this.rootView = rootView;
        this.moodIcon = moodIcon;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCalendarEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCalendarEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the root is added by hand below, so the parent
        // must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_calendar_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCalendarEntryBinding bind(@NonNull View rootView) {
        // Each view is checked as soon as it is looked up. A layout without one of these ids fails
        // here with a NullPointerException that names the missing id, rather than later at first
        // use.
        ImageView moodIcon = rootView.findViewById(R.id.mood_icon);
        if (moodIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.mood_icon));
        }
        TextView titleText = rootView.findViewById(R.id.title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.title_text));
        }
        TextView bodyText = rootView.findViewById(R.id.body_text);
        if (bodyText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.body_text));
        }
        TextView timeText = rootView.findViewById(R.id.time_text);
        if (timeText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.time_text));
        }
        return new ItemCalendarEntryBinding((LinearLayout) rootView, moodIcon, titleText, bodyText, timeText);
    }
}
