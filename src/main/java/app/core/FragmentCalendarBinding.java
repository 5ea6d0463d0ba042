/*
 * View binding for the calendar screen: a month label, a CompactCalendarView, a RecyclerView and
 * an empty-state text. bind looks up the four views by id in turn and throws on the first one
 * missing, naming its id. Only when all four are found does it wrap the root, which it casts to
 * LinearLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import app.lanvabex.com.R;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

/** View binding of layout/fragment_calendar.xml. */
public final class FragmentCalendarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView monthLabel;

    @NonNull
    public final CompactCalendarView calendarView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyState;

    /**
     * Reached only through bind, after all four views were found non-null.
     */
    private FragmentCalendarBinding(@NonNull LinearLayout rootView, TextView monthLabel, CompactCalendarView calendarView, RecyclerView recyclerView, TextView emptyState) {
        this.rootView = rootView;
        this.monthLabel = monthLabel;
        this.calendarView = calendarView;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies layout params. The view is
        // added afterwards if asked, and bind runs on the layout's own root.
        View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCalendarBinding bind(@NonNull View rootView) {
        TextView monthLabel = rootView.findViewById(R.id.month_label);
        if (monthLabel == null) {
            // The checks run in a fixed order, so a layout missing several ids reports only the
            // first, month_label before calendar_view.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.month_label));
        }
        CompactCalendarView calendarView = rootView.findViewById(R.id.calendar_view);
        if (calendarView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.calendar_view));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        TextView emptyState = rootView.findViewById(R.id.empty_state);
        if (emptyState == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.empty_state));
        }
        // The cast assumes fragment_calendar's root is a LinearLayout; any other root throws
        // ClassCastException here.
        return new FragmentCalendarBinding((LinearLayout) rootView, monthLabel, calendarView, recyclerView, emptyState);
    }
}
