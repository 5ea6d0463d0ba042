/*
 * Turns a layout resource id and its inflated root view into the matching binding object, and maps
 * a root view tag back to a layout id and a BR id back to its name. Each of the 46 layouts gets an
 * index from 1 to 46 in layoutIndexById. getDataBinder switches on that index, and getLayoutId
 * uses the same index to read the layout's name from layoutNames. The tables are filled in static
 * initializers when the class loads, and they must agree: table value n, layoutNames[n] and case n
 * all name one layout. Layouts the table lacks yield null or 0.
 */
package app.lanvabex.com;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import app.core.FontPrefLayoutBindingImpl;
import app.core.FragmentAddEntryBindingImpl;
import app.core.FragmentEntryListNoContentBindingImpl;
import app.core.FragmentFullVideoBindingImpl;
import app.core.FragmentGoogleFitListBindingImpl;
import app.core.FragmentMeBindingImpl;
import app.core.FragmentMeditationMediaBindingImpl;
import app.core.FragmentPaymentBindingImpl;
import app.core.FragmentPaymentMainBindingImpl;
import app.core.FragmentShowEntryBindingImpl;
import app.core.ItemAddJournalBottomBindingImpl;
import app.core.ItemEntryImageBindingImpl;
import app.core.ItemGoogleFitCalorieLineChartBindingImpl;
import app.core.ItemGoogleFitEntryBindingImpl;
import app.core.ItemHeaderBindingImpl;
import app.core.ItemImageThumbnailBindingImpl;
import app.core.ItemJournalEntryBindingImpl;
import app.core.ItemMediaBindingImpl;
import app.core.ItemMediaHeaderBindingImpl;
import app.core.ItemMeditationCardBindingImpl;
import app.core.ItemMeditationCategoryBindingImpl;
import app.core.ItemMoodSearchBindingImpl;
import app.core.ItemPackageInfoBindingImpl;
import app.core.ItemPaymentBulletBindingImpl;
import app.core.ItemPaymentFeatListBindingImpl;
import app.core.ItemPaymentTypeBindingImpl;
import app.core.ItemReferralWorkingInfoBindingImpl;
import app.core.ItemSocialHandlerBindingImpl;
import app.core.ItemStreakBindingImpl;
import app.core.ItemTagBindingImpl;
import app.core.ItemTagSearchBindingImpl;
import app.core.LayoutGoogleFitInfoBottomRowBindingImpl;
import app.core.LayoutIconContainerBindingImpl;
import app.lanvabex.com.R;
import app.core.LayoutInfoContainerBindingImpl;
import app.core.LayoutJournalInfoBindingImpl;
import app.core.LayoutJournalInfoBottomRowBindingImpl;
import app.core.LayoutLineChartEntriesBindingImpl;
import app.core.LayoutMediaControllerBindingImpl;
import app.core.LayoutOfferPromptBindingImpl;
import app.core.LayoutQuoteOfDayBindingImpl;
import app.core.LayoutScreenshotEntryBindingImpl;
import app.core.LayoutStatsMoodBindingImpl;
import app.core.LayoutStatsStreaksBindingImpl;
import app.core.LayoutStatsThrowbackBindingImpl;
import app.core.LayoutSyncStatusDialogBindingImpl;
import app.core.LayoutThrowbackSubscribeBindingImpl;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Resolves a layout resource id to a concrete binding class in two steps. The static table turns
 * the id into a small index, and the switch in getDataBinder picks a class from that index after
 * checking the view's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    // Maps layout resource ids to the case indices used below.
    public static final SparseIntArray layoutIndexById;

    static {
        // The capacity of 46 equals the number of put calls that follow. Index 0 is never assigned
        // because SparseIntArray.get returns 0 for a missing key, and both getDataBinder overloads
        // read that 0 as a layout id outside this table.
        layoutIndexById = new SparseIntArray(46);
        // SparseIntArray keeps its keys sorted by resource id, not by the order of these calls, so
        // keyAt(i) and valueAt(i) in getLayoutId walk the entries in id order, and position i need
        // not equal the stored value. Adding a layout takes one put with the next free index, a
        // layoutNames entry at that same position and a matching case label.
        layoutIndexById.put(R.layout.font_pref_layout, 1);
        layoutIndexById.put(R.layout.fragment_add_entry, 2);
        layoutIndexById.put(R.layout.fragment_entry_list_no_content, 3);
        layoutIndexById.put(R.layout.fragment_full_video, 4);
        layoutIndexById.put(R.layout.fragment_google_fit_list, 5);
        layoutIndexById.put(R.layout.fragment_me, 6);
        layoutIndexById.put(R.layout.fragment_meditation_media, 7);
        layoutIndexById.put(R.layout.fragment_payment, 8);
        layoutIndexById.put(R.layout.fragment_payment_main, 9);
        layoutIndexById.put(R.layout.fragment_show_entry, 10);
        layoutIndexById.put(R.layout.item_add_journal_bottom, 11);
        layoutIndexById.put(R.layout.item_entry_image, 12);
        layoutIndexById.put(R.layout.item_google_fit_calorie_line_chart, 13);
        layoutIndexById.put(R.layout.item_google_fit_entry, 14);
        layoutIndexById.put(R.layout.item_header, 15);
        layoutIndexById.put(R.layout.item_image_thumbnail, 16);
        layoutIndexById.put(R.layout.item_journal_entry, 17);
        layoutIndexById.put(R.layout.item_media, 18);
        layoutIndexById.put(R.layout.item_media_header, 19);
        layoutIndexById.put(R.layout.item_meditation_card, 20);
        layoutIndexById.put(R.layout.item_meditation_category, 21);
        layoutIndexById.put(R.layout.item_mood_search, 22);
        layoutIndexById.put(R.layout.item_package_info, 23);
        layoutIndexById.put(R.layout.item_payment_bullet, 24);
        layoutIndexById.put(R.layout.item_payment_feat_list, 25);
        layoutIndexById.put(R.layout.item_payment_type, 26);
        layoutIndexById.put(R.layout.item_referral_working_info, 27);
        layoutIndexById.put(R.layout.item_social_handler, 28);
        layoutIndexById.put(R.layout.item_streak, 29);
        layoutIndexById.put(R.layout.item_tag, 30);
        layoutIndexById.put(R.layout.item_tag_search, 31);
        layoutIndexById.put(R.layout.layout_google_fit_info_bottom_row, 32);
        layoutIndexById.put(R.layout.layout_icon_container, 33);
        layoutIndexById.put(R.layout.layout_info_container, 34);
        layoutIndexById.put(R.layout.layout_journal_info, 35);
        layoutIndexById.put(R.layout.layout_journal_info_bottom_row, 36);
        layoutIndexById.put(R.layout.layout_line_chart_entries, 37);
        layoutIndexById.put(R.layout.layout_media_controller, 38);
        layoutIndexById.put(R.layout.layout_offer_prompt, 39);
        layoutIndexById.put(R.layout.layout_quote_of_day, 40);
        layoutIndexById.put(R.layout.layout_screenshot_entry, 41);
        layoutIndexById.put(R.layout.layout_stats_mood, 42);
        layoutIndexById.put(R.layout.layout_stats_streaks, 43);
        layoutIndexById.put(R.layout.layout_stats_throwback, 44);
        layoutIndexById.put(R.layout.layout_sync_status_dialog, 45);
        // The highest index is 46, and it must stay in step with the last case label in getDataBinder.
        layoutIndexById.put(R.layout.layout_throwback_subscribe, 46);
    }

    // The names of the BR ids, looked up by convertBrIdToString.
    private static final SparseArray<String> brNames = new SparseArray<>();

    static {
        // Only these seven ids have names, and convertBrIdToString returns null for any other id.
        // Each value is spelled exactly like the BR field used as its key.
        brNames.put(BR._all, "_all");
        brNames.put(BR.backgroundDrawable, "backgroundDrawable");
        brNames.put(BR.item, "item");
        brNames.put(BR.items, "items");
        brNames.put(BR.obj, "obj");
        brNames.put(BR.streakCard, "streakCard");
        brNames.put(BR.uiConfig, "uiConfig");
    }

    // The layout names by case index; index 0 is unused, like in the table above.
    private static final String[] layoutNames = {
            null,
            "font_pref_layout",
            "fragment_add_entry",
            "fragment_entry_list_no_content",
            "fragment_full_video",
            "fragment_google_fit_list",
            "fragment_me",
            "fragment_meditation_media",
            "fragment_payment",
            "fragment_payment_main",
            "fragment_show_entry",
            "item_add_journal_bottom",
            "item_entry_image",
            "item_google_fit_calorie_line_chart",
            "item_google_fit_entry",
            "item_header",
            "item_image_thumbnail",
            "item_journal_entry",
            "item_media",
            "item_media_header",
            "item_meditation_card",
            "item_meditation_category",
            "item_mood_search",
            "item_package_info",
            "item_payment_bullet",
            "item_payment_feat_list",
            "item_payment_type",
            "item_referral_working_info",
            "item_social_handler",
            "item_streak",
            "item_tag",
            "item_tag_search",
            "layout_google_fit_info_bottom_row",
            "layout_icon_container",
            "layout_info_container",
            "layout_journal_info",
            "layout_journal_info_bottom_row",
            "layout_line_chart_entries",
            "layout_media_controller",
            "layout_offer_prompt",
            "layout_quote_of_day",
            "layout_screenshot_entry",
            "layout_stats_mood",
            "layout_stats_streaks",
            "layout_stats_throwback",
            "layout_sync_status_dialog",
            "layout_throwback_subscribe",
    };

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single add below, and a new list is built on every call.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // The class shares its simple name with this one but lives in the androidx.databinding
        // base-adapters package, which is why it is written fully qualified here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * The lookup runs in three steps: the table turns the id into an index, a null tag stops with
     * a RuntimeException, and the case for that index compares the tag with "layout/<name>_0"
     * before building the binding. With R.layout.item_streak, for example, the table gives 29,
     * case 29 expects "layout/item_streak_0", and only then is an ItemStreakBindingImpl built from
     * the given component and view. A layout id missing from the table gives index 0, and the
     * method returns null without reading the tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // This holds the case index from 1 to 46. It is 0 when layoutId is not in the table,
        // because SparseIntArray.get falls back to 0 for an absent key.
        int localizedLayoutId = layoutIndexById.get(layoutId);
        // The positive check keeps unknown layouts out of the switch, so they reach return null
        // instead of throwing. Without it, a view with no tag would raise an error for a layout
        // this mapper does not handle.
        if(localizedLayoutId > 0) {
            // The tag is read once and reused by the comparison in whichever case runs, and again
            // in that case's error message.
            final Object tag = view.getTag();
            // A missing tag is reported separately, with a RuntimeException, before any case runs.
            // A tag that is present but wrong gets an IllegalArgumentException naming the layout
            // instead.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every index from 1 to 46 has a case, and every case either returns or throws.
            // Control leaves the switch only for an index outside that range, and the table holds
            // no such value.
            switch(localizedLayoutId) {
                // Each case has the same shape: an exact string match on the tag, then a new
                // binding built from component and view, otherwise an IllegalArgumentException.
                case  1: {
                    // The literal comes first, so equals is called on it. A tag that is not a
                    // String, such as an Integer, simply fails the comparison and leads to the
                    // exception below.
                    if ("layout/font_pref_layout_0".equals(tag)) {
                        return new FontPrefLayoutBindingImpl(component, view);
                    }
                    // The message carries the received tag. A view tagged "layout/item_tag_0"
                    // passed with R.layout.font_pref_layout, for example, gives "The tag for
                    // font_pref_layout is invalid. Received: layout/item_tag_0".
                    throw new IllegalArgumentException("The tag for font_pref_layout is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/fragment_add_entry_0".equals(tag)) {
                        return new FragmentAddEntryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_add_entry is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/fragment_entry_list_no_content_0".equals(tag)) {
                        return new FragmentEntryListNoContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_entry_list_no_content is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/fragment_full_video_0".equals(tag)) {
                        return new FragmentFullVideoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_full_video is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/fragment_google_fit_list_0".equals(tag)) {
                        return new FragmentGoogleFitListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_google_fit_list is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/fragment_me_0".equals(tag)) {
                        return new FragmentMeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/fragment_meditation_media_0".equals(tag)) {
                        return new FragmentMeditationMediaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_meditation_media is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/fragment_payment_0".equals(tag)) {
                        return new FragmentPaymentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_payment is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/fragment_payment_main_0".equals(tag)) {
                        return new FragmentPaymentMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_payment_main is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/fragment_show_entry_0".equals(tag)) {
                        return new FragmentShowEntryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_show_entry is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/item_add_journal_bottom_0".equals(tag)) {
                        return new ItemAddJournalBottomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_add_journal_bottom is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/item_entry_image_0".equals(tag)) {
                        return new ItemEntryImageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_entry_image is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/item_google_fit_calorie_line_chart_0".equals(tag)) {
                        return new ItemGoogleFitCalorieLineChartBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_google_fit_calorie_line_chart is invalid. Received: " + tag);
                }
                case  14: {
                    if ("layout/item_google_fit_entry_0".equals(tag)) {
                        return new ItemGoogleFitEntryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_google_fit_entry is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/item_header_0".equals(tag)) {
                        return new ItemHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_header is invalid. Received: " + tag);
                }
                case  16: {
                    if ("layout/item_image_thumbnail_0".equals(tag)) {
                        return new ItemImageThumbnailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_image_thumbnail is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/item_journal_entry_0".equals(tag)) {
                        return new ItemJournalEntryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_journal_entry is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/item_media_0".equals(tag)) {
                        return new ItemMediaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_media is invalid. Received: " + tag);
                }
                case  19: {
                    if ("layout/item_media_header_0".equals(tag)) {
                        return new ItemMediaHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_media_header is invalid. Received: " + tag);
                }
                case  20: {
                    if ("layout/item_meditation_card_0".equals(tag)) {
                        return new ItemMeditationCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_meditation_card is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/item_meditation_category_0".equals(tag)) {
                        return new ItemMeditationCategoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_meditation_category is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/item_mood_search_0".equals(tag)) {
                        return new ItemMoodSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_mood_search is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/item_package_info_0".equals(tag)) {
                        return new ItemPackageInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_package_info is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/item_payment_bullet_0".equals(tag)) {
                        return new ItemPaymentBulletBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_payment_bullet is invalid. Received: " + tag);
                }
                case  25: {
                    if ("layout/item_payment_feat_list_0".equals(tag)) {
                        return new ItemPaymentFeatListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_payment_feat_list is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/item_payment_type_0".equals(tag)) {
                        return new ItemPaymentTypeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_payment_type is invalid. Received: " + tag);
                }
                case  27: {
                    if ("layout/item_referral_working_info_0".equals(tag)) {
                        return new ItemReferralWorkingInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_referral_working_info is invalid. Received: " + tag);
                }
                case  28: {
                    if ("layout/item_social_handler_0".equals(tag)) {
                        return new ItemSocialHandlerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_social_handler is invalid. Received: " + tag);
                }
                case  29: {
                    if ("layout/item_streak_0".equals(tag)) {
                        return new ItemStreakBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_streak is invalid. Received: " + tag);
                }
                case  30: {
                    // The match is exact, so a view tagged "layout/item_tag_search_0" fails here
                    // even though it starts with the same text. That tag is matched only by case
                    // 31.
                    if ("layout/item_tag_0".equals(tag)) {
                        return new ItemTagBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_tag is invalid. Received: " + tag);
                }
                case  31: {
                    if ("layout/item_tag_search_0".equals(tag)) {
                        return new ItemTagSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_tag_search is invalid. Received: " + tag);
                }
                case  32: {
                    if ("layout/layout_google_fit_info_bottom_row_0".equals(tag)) {
                        return new LayoutGoogleFitInfoBottomRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_google_fit_info_bottom_row is invalid. Received: " + tag);
                }
                case  33: {
                    if ("layout/layout_icon_container_0".equals(tag)) {
                        return new LayoutIconContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_icon_container is invalid. Received: " + tag);
                }
                case  34: {
                    if ("layout/layout_info_container_0".equals(tag)) {
                        return new LayoutInfoContainerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_info_container is invalid. Received: " + tag);
                }
                case  35: {
                    if ("layout/layout_journal_info_0".equals(tag)) {
                        return new LayoutJournalInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_journal_info is invalid. Received: " + tag);
                }
                case  36: {
                    if ("layout/layout_journal_info_bottom_row_0".equals(tag)) {
                        return new LayoutJournalInfoBottomRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_journal_info_bottom_row is invalid. Received: " + tag);
                }
                case  37: {
                    if ("layout/layout_line_chart_entries_0".equals(tag)) {
                        return new LayoutLineChartEntriesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_line_chart_entries is invalid. Received: " + tag);
                }
                case  38: {
                    if ("layout/layout_media_controller_0".equals(tag)) {
                        return new LayoutMediaControllerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_media_controller is invalid. Received: " + tag);
                }
                case  39: {
                    if ("layout/layout_offer_prompt_0".equals(tag)) {
                        return new LayoutOfferPromptBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_offer_prompt is invalid. Received: " + tag);
                }
                case  40: {
                    if ("layout/layout_quote_of_day_0".equals(tag)) {
                        return new LayoutQuoteOfDayBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_quote_of_day is invalid. Received: " + tag);
                }
                case  41: {
                    if ("layout/layout_screenshot_entry_0".equals(tag)) {
                        return new LayoutScreenshotEntryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_screenshot_entry is invalid. Received: " + tag);
                }
                case  42: {
                    if ("layout/layout_stats_mood_0".equals(tag)) {
                        return new LayoutStatsMoodBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_stats_mood is invalid. Received: " + tag);
                }
                case  43: {
                    if ("layout/layout_stats_streaks_0".equals(tag)) {
                        return new LayoutStatsStreaksBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_stats_streaks is invalid. Received: " + tag);
                }
                case  44: {
                    if ("layout/layout_stats_throwback_0".equals(tag)) {
                        return new LayoutStatsThrowbackBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_stats_throwback is invalid. Received: " + tag);
                }
                case  45: {
                    if ("layout/layout_sync_status_dialog_0".equals(tag)) {
                        return new LayoutSyncStatusDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_sync_status_dialog is invalid. Received: " + tag);
                }
                // A new layout's case goes after this block, using the index the table gives it
                // and the binding class for its name.
                case  46: {
                    if ("layout/layout_throwback_subscribe_0".equals(tag)) {
                        return new LayoutThrowbackSubscribeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_throwback_subscribe is invalid. Received: " + tag);
                }
            }
        }
        // This is reached only when layoutId is absent from the table, because any positive index
        // either returns or throws inside the switch.
        return null;
    }

    /**
     * For several root views of one layout, the only check made is that the first view carries a
     * tag when the layout is in the table. On every path that does not throw, it returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, which would otherwise throw
        // a NullPointerException or ArrayIndexOutOfBoundsException.
        if(views == null || views.length == 0) {
            return null;
        }
        // This uses the same table as the single-view getDataBinder, so an unknown layout id gives 0 here too and skips the
        // tag check.
        int localizedLayoutId = layoutIndexById.get(layoutId);
        // Only the first view's tag is checked, and the other elements are not read. The &&
        // short-circuits, so getTag is never called for an unknown layout id.
        if(localizedLayoutId > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // This is reached for an unknown id and also for a known id whose first view has a tag, so
        // callers get null in both cases.
        return null;
    }

    /**
     * The layout id for a root view tag of the form "layout/<name>_0", or 0 for any other tag.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 at once. That is the same value returned when no layout matches, so
        // callers cannot tell the two apart.
        if (tag == null) {
            return 0;
        }
        // A linear scan over all 46 entries builds one string per entry and stops at the first
        // match. Each name in layoutNames is distinct, so at most one entry can match.
        for (int i = 0; i < layoutIndexById.size(); i++) {
            // valueAt(i) is the case index and picks the name from layoutNames. For the entry
            // whose value is 30, this builds "layout/item_tag_0", the same form as the literals in
            // getDataBinder, so a tag accepted there maps back here.
            if (("layout/" + layoutNames[layoutIndexById.valueAt(i)] + "_0").equals(tag)) {
                // keyAt(i) is the resource id itself. "layout/item_tag_0" therefore returns
                // R.layout.item_tag, which getDataBinder turns back into index 30.
                return layoutIndexById.keyAt(i);
            }
        }
        // No entry matched, for example with "layout/item_tag_1" or any tag lacking the "_0"
        // suffix. Passing this 0 to getDataBinder finds no table entry, so it returns null.
        return 0;
    }

    /**
     * The name of a BR id, or null for an id BR does not hold.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a missing key, so an id outside the seven stored names
        // gives null rather than throwing.
        return brNames.get(localId);
    }

}
