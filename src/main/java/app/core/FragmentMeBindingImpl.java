/*
 * Concrete binding for the fragment_me layout. The constructor binds every include, records itself
 * on the root and schedules a first rebind. setStreakCard stores the value, sets bit 0 and asks
 * for a rebind. executeBindings then passes the value to the streak include and runs the pending
 * bindings of the five data-bound includes, so the tree settles in one pass. hasPendingBindings
 * reports true if this binding or any of those includes still has work.
 */
package app.core;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import app.lanvabex.com.BR;
import app.lanvabex.com.R;
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.data.model.stats.streak.StreakCard;

/** Binds layout/fragment_me.xml (root tag "layout/fragment_me_0"). */
public class FragmentMeBindingImpl extends FragmentMeBinding {

    // Bit 0: the variables changed since the last executeBindings.
    private long mDirtyFlags = 0;

    public FragmentMeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The data-bound includes go through DataBindingUtil.bind and are cast to their types,
        // while the header and the two payment prompts use their own classes' bind. A cast to the
        // wrong type throws ClassCastException.
        super(bindingComponent, root, 0,
                LayoutMeHeaderBinding.bind(root.findViewById(R.id.header_layout)),
                (LayoutQuoteOfDayBinding) DataBindingUtil.bind(root.findViewById(R.id.quote_card)),
                (LayoutStatsStreaksBinding) DataBindingUtil.bind(root.findViewById(R.id.streak_card)),
                (LayoutStatsMoodBinding) DataBindingUtil.bind(root.findViewById(R.id.mood_pie_card)),
                (LayoutLineChartEntriesBinding) DataBindingUtil.bind(root.findViewById(R.id.entry_line_card)),
                LayoutMoreStatsPromptBinding.bind(root.findViewById(R.id.more_stats_payment_prompt)),
                LayoutGoogleFitPromptBinding.bind(root.findViewById(R.id.google_fit_payment_prompt)),
                (LayoutThrowbackSubscribeBinding) DataBindingUtil.bind(root.findViewById(R.id.throwback_payment_prompt)),
                root.findViewById(R.id.throwback_list));
        // Records this binding on the root, so that DataBindingUtil.bind on the same view returns
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0, which also makes executeBindings pass mStreakCard on, so the first pass
            // after construction sends null to the streak include.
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
        // Reached only when this binding's own flag is clear. The first include with pending work
        // short-circuits the checks after it.
        if (quoteCard.hasPendingBindings()) {
            return true;
        }
        if (streakCard.hasPendingBindings()) {
            return true;
        }
        if (moodPieCard.hasPendingBindings()) {
            return true;
        }
        if (entryLineCard.hasPendingBindings()) {
            return true;
        }
        if (throwbackPrompt.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Example: setVariable(BR.streakCard, card) casts card to StreakCard and applies it, and
        // returns true. Any other id returns false and changes nothing. A value of another type
        // throws ClassCastException.
        if (BR.streakCard == variableId) {
            setStreakCard((StreakCard) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setStreakCard(@Nullable StreakCard streakCard) {
        // The value is stored before the flag is set, so the rebind that the flag triggers reads
        // this value.
        this.mStreakCard = streakCard;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Notifies property listeners for streakCard, then schedules the rebind that forwards the
        // value.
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
            // Reading and clearing the flags together means a setStreakCard made after this point
            // is flagged again and handled in the next pass.
            mDirtyFlags = 0;
        }
        // @{streakCard} is passed on to the streak card include.
        if ((dirty & 1L) != 0) {
            // Runs only when bit 0 is set, which both setStreakCard and invalidateAll do.
            streakCard.setStreakCard(mStreakCard);
        }
        // executeBindingsOn runs each include's pending bindings now, so the include does not wait
        // for its own scheduled rebind; this includes the streak card value set just above.
        executeBindingsOn(quoteCard);
        executeBindingsOn(streakCard);
        executeBindingsOn(moodPieCard);
        executeBindingsOn(entryLineCard);
        executeBindingsOn(throwbackPrompt);
    }
}
