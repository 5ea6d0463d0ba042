/*
 * Declares the views of the streak statistics card and its one variable, the StreakCard whose
 * counts fill the current and longest streak texts. Inflate and bind go through DataBindingUtil,
 * which creates LayoutStatsStreaksBindingImpl for this layout. That subclass finds the views,
 * implements setStreakCard and writes the texts on the next rebind. The title, share button and
 * list are exposed for callers to wire up, and no binding expression touches them.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.lanvabex.com.R;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.data.model.stats.streak.StreakCard;

/** Data binding of layout/layout_stats_streaks.xml; LayoutStatsStreaksBindingImpl applies its bindings. */
public abstract class LayoutStatsStreaksBinding extends ViewDataBinding {
    @NonNull
    public final TextView streakTitleText;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final TextView currentStreakText;

    @NonNull
    public final TextView longestStreakText;

    @NonNull
    public final RecyclerView streakList;

    /**
     * The last card given to setStreakCard; it is null until one is set, and the texts are only
     * written while it is non-null.
     */
    @Nullable
    protected StreakCard mStreakCard;

    protected LayoutStatsStreaksBinding(Object bindingComponent, View root, int localFieldCount, TextView streakTitleText, ImageView shareButton, TextView currentStreakText, TextView longestStreakText, RecyclerView streakList) {
        super(bindingComponent, root, localFieldCount);
        this.streakTitleText = streakTitleText;
        this.shareButton = shareButton;
        this.currentStreakText = currentStreakText;
        this.longestStreakText = longestStreakText;
        this.streakList = streakList;
    }

    /**
     * Storing a card schedules a rebind rather than updating the texts at once.
     */
    public abstract void setStreakCard(@Nullable StreakCard streakCard);

    @NonNull
    public static LayoutStatsStreaksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_streaks, root, attachToRoot);
    }

    @NonNull
    public static LayoutStatsStreaksBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_stats_streaks, null, false);
    }

    public static LayoutStatsStreaksBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
