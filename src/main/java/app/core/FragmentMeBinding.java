/*
 * Abstract data-binding handle for the fragment_me layout. It exposes each included card as its
 * own binding, plus the throwback list. The only variable is streakCard: the concrete class
 * implements setStreakCard by storing the value in mStreakCard and scheduling a rebind that passes
 * it on to the streak include. Inflation and binding go through DataBindingUtil, which returns
 * that concrete class for the layout id.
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
import androidx.recyclerview.widget.RecyclerView;
import app.lanvabex.com.data.model.stats.streak.StreakCard;

/** Data binding of layout/fragment_me.xml; FragmentMeBindingImpl applies its bindings. */
public abstract class FragmentMeBinding extends ViewDataBinding {
    /**
     * The concrete class checks for pending bindings and runs bindings only on quoteCard,
     * streakCard, moodPieCard, entryLineCard and throwbackPrompt. The header and the two remaining
     * prompts are not included in either step.
     */
    @NonNull
    public final LayoutMeHeaderBinding headerLayout;

    @NonNull
    public final LayoutQuoteOfDayBinding quoteCard;

    @NonNull
    public final LayoutStatsStreaksBinding streakCard;

    @NonNull
    public final LayoutStatsMoodBinding moodPieCard;

    @NonNull
    public final LayoutLineChartEntriesBinding entryLineCard;

    @NonNull
    public final LayoutMoreStatsPromptBinding moreStatsPrompt;

    @NonNull
    public final LayoutGoogleFitPromptBinding googleFitPrompt;

    @NonNull
    public final LayoutThrowbackSubscribeBinding throwbackPrompt;

    @NonNull
    public final RecyclerView throwbackList;

    /**
     * Holds the last value given to setStreakCard. Null is allowed and is passed on as it is to
     * the streak include on the next rebind.
     */
    @Nullable
    protected StreakCard mStreakCard;

    /**
     * Called by the concrete subclass with every include already bound and the list already looked
     * up. The arguments map to the fields in the same order.
     */
    protected FragmentMeBinding(Object bindingComponent, View root, int localFieldCount, LayoutMeHeaderBinding headerLayout, LayoutQuoteOfDayBinding quoteCard, LayoutStatsStreaksBinding streakCard, LayoutStatsMoodBinding moodPieCard, LayoutLineChartEntriesBinding entryLineCard, LayoutMoreStatsPromptBinding moreStatsPrompt, LayoutGoogleFitPromptBinding googleFitPrompt, LayoutThrowbackSubscribeBinding throwbackPrompt, RecyclerView throwbackList) {
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.quoteCard = quoteCard;
        this.streakCard = streakCard;
        this.moodPieCard = moodPieCard;
        this.entryLineCard = entryLineCard;
        this.moreStatsPrompt = moreStatsPrompt;
        this.googleFitPrompt = googleFitPrompt;
        this.throwbackPrompt = throwbackPrompt;
        this.throwbackList = throwbackList;
    }

    /**
     * Implemented in the concrete class, which flags bit 0 and requests a rebind, so the value
     * reaches the include asynchronously.
     */
    public abstract void setStreakCard(@Nullable StreakCard streakCard);

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_me, root, attachToRoot);
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_me, null, false);
    }

    /**
     * Returns whatever binding DataBindingUtil finds or creates for the view.
     */
    public static FragmentMeBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
