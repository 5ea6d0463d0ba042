/*
 * Applies a StreakCard to the streak card layout. setStreakCard, or setVariable with
 * BR.streakCard, stores the card, sets dirty bit 0, notifies observers of the property and asks
 * for a rebind. executeBindings then swaps the dirty bits out under the lock and writes both day
 * counts. Several sets before one rebind coalesce into a single pass that uses the latest card.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.data.model.stats.streak.StreakCard;

/** Binds layout/layout_stats_streaks.xml (root tag "layout/layout_stats_streaks_0"). */
public class LayoutStatsStreaksBindingImpl extends LayoutStatsStreaksBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public LayoutStatsStreaksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                root.findViewById(R.id.streak_title_text),
                root.findViewById(R.id.share_streak_button),
                root.findViewById(R.id.current_streak_text),
                root.findViewById(R.id.longest_streak_text),
                root.findViewById(R.id.streak_list));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, so a variable meant for another layout is not taken; a value
        // of the wrong type throws ClassCastException.
        if (BR.streakCard == variableId) {
            setStreakCard((StreakCard) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setStreakCard(@Nullable StreakCard streakCard) {
        // The field is written before the dirty bit is set, so the pass triggered below sees the
        // new card.
        this.mStreakCard = streakCard;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.streakCard);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // current_streak_text: @{@plurals/days(streakCard.currentStreak, streakCard.currentStreak)};
        // longest_streak_text likewise with longestStreak.
        if ((dirty & 1L) != 0 && mStreakCard != null) {
            // This is only reached when bit 0 is set and a card is stored; a null card leaves both
            // texts as they were, without clearing them. Each count both chooses the plural form
            // by the locale's rules and fills the placeholder, so a current streak of 1 and one of
            // 5 may use different forms of the days string.
            android.content.res.Resources res = getRoot().getResources();
            currentStreakText.setText(res.getQuantityString(R.plurals.days,
                    mStreakCard.getCurrentStreak(), mStreakCard.getCurrentStreak()));
            longestStreakText.setText(res.getQuantityString(R.plurals.days,
                    mStreakCard.getLongestStreak(), mStreakCard.getLongestStreak()));
        }
    }
}
