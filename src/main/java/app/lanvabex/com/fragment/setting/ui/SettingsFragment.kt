/*
 * Builds the settings screen from XML and wires each preference to its action. Change listeners
 * gate themes, dark mode and export behind the premium check; they open the paywall and return
 * false to reject the new value. Click listeners start the passcode, export, import, print and
 * sign-out flows. onDisplayPreferenceDialog swaps in the app's own dialogs for time and list
 * preferences.
 */
package app.lanvabex.com.fragment.setting.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.core.AppPrefs
import app.core.FontDefaults
import app.core.JournalRepository
import app.core.PreferenceRecyclerDialog
import app.core.PrintDialogFragment
import app.core.ReminderScheduler
import app.core.AppUtils
import app.core.FontPreferenceDialog
import app.core.TextSizePreferenceDialog
import app.core.TimePickerDialogFragment
import app.core.WorkScheduler
import app.core.isFeatureEnabled
import app.core.openPaymentUi
import app.lanvabex.com.R
import app.lanvabex.com.util.backup.Import
import app.lanvabex.com.util.backup.ui.ExportActivity
import app.lanvabex.com.util.customPreference.TimePickerPreference
import app.lanvabex.com.util.customPreference.base.RVListPreference
import app.lanvabex.com.util.workManager.dailyquote.QuoteOfDayWorker
import com.galravan.payment.data.FeaturePromos

/**
 * The settings screen (res/xml/settings_preferences.xml), opened from the home drawer through
 * ContainerActivity. The settings are stored in the default preferences, where AppPrefs reads
 * them; a changed setting is applied in onSharedPreferenceChanged (night mode, theme, reminder,
 * quote of the day).
 */
class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference keys are string resources, so every key comparison goes through getString rather
     * than literals.
     */
    private fun prefKey(resId: Int): String = getString(resId)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)

        // Themes and the dark mode are premium; without them the paywall opens and the value stays.
        findPreference<ListPreference>(prefKey(R.string.pref_key_theme))?.setOnPreferenceChangeListener { _, _ ->
            premiumOrPaywall(FeaturePromos.THEME)
        }
        // Only a switch to DARK_NIGHT_MODE is gated; any other value is accepted without the
        // premium check.
        findPreference<ListPreference>(prefKey(R.string.pref_key_night_mode))?.setOnPreferenceChangeListener { _, newValue ->
            newValue != DARK_NIGHT_MODE || premiumOrPaywall(FeaturePromos.DARK_THEME_PROMO)
        }

        findPreference<RVListPreference>(prefKey(R.string.pref_key_font))?.let {
            // valueIndex is zero-based and FontDefaults is keyed one-based, matching
            // TextSizePreferenceDialog.getValueAt; the first entry uses "1".
            it.summary = FontDefaults.formatIndex(requireContext(), "${it.valueIndex + 1}")
        }
        findPreference<RVListPreference>(prefKey(R.string.pref_key_text_size))?.let {
            it.summary = FontDefaults.valueFor(requireContext(), "${it.valueIndex + 1}")
        }

        // The passcode lives in PassCodeActivity; the switch opens it and shows its state on resume.
        findPreference<SwitchPreferenceCompat>(prefKey(R.string.pref_key_passcode))?.setOnPreferenceChangeListener { _, newValue ->
            PassCodeActivity.openPassCodeSettings(requireContext(), newValue as Boolean)
            // Returning false keeps the stored value unchanged, so only the passcode screen's
            // outcome decides the switch.
            false
        }
        findPreference<Preference>(prefKey(R.string.pref_key_change_passcode))?.setOnPreferenceClickListener {
            PassCodeActivity.openChangePassScreen(requireContext())
            true
        }
        findPreference<SwitchPreferenceCompat>(prefKey(R.string.pref_key_biometric))?.setOnPreferenceChangeListener { _, newValue ->
            // Turning it on with no fingerprint enrolled opens the enrolment screen instead.
            val enrolIntent = if (newValue == true) PassCodeActivity.showBiometricStatus(requireContext()) else null
            if (enrolIntent != null) startActivity(enrolIntent)
            // Accepts the change only when no enrolment screen was started; turning the switch off
            // always succeeds.
            enrolIntent == null
        }
        findPreference<ListPreference>(prefKey(R.string.pref_key_timeout))?.let {
            // The shown value comes from AppPrefs, not from the preference's own stored string;
            // onResume repeats this.
            it.value = AppPrefs.getTimeoutMillis().toString()
            it.setOnPreferenceChangeListener { _, newValue ->
                PassCodeActivity.setIdleTimeout((newValue as String).toInt())
                true
            }
        }

        findPreference<Preference>(prefKey(R.string.pref_key_export))?.setOnPreferenceClickListener {
            if (premiumOrPaywall(FeaturePromos.EXPORT_ENTRIES)) {
                // Export receives the ids of all journal entries.
                ExportActivity.start(context, allEntryIds())
            }
            true
        }
        findPreference<Preference>(prefKey(R.string.pref_key_import))?.setOnPreferenceClickListener {
            Import.startImportActivity(requireActivity())
            true
        }
        // Printing every entry is bulk printing, which the print dialog checks for.
        findPreference<Preference>(prefKey(R.string.pref_key_print))?.setOnPreferenceClickListener {
            // Shown as a child of this fragment under a fixed tag.
            PrintDialogFragment.newInstance(allEntryIds(), true).show(childFragmentManager, PRINT_DIALOG_TAG)
            true
        }
        findPreference<Preference>(prefKey(R.string.pref_key_sign_out))?.setOnPreferenceClickListener {
            confirmSignOut()
            true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.settings_title)
    }

    /**
     * Returns true when the feature is unlocked; otherwise it opens the paywall at the given pitch
     * and returns false, which the change listeners pass back to reject the new value.
     */
    private fun premiumOrPaywall(featurePromo: String): Boolean {
        val allowed = isFeatureEnabled()
        if (!allowed) openPaymentUi(requireContext(), featurePromo)
        return allowed
    }

    /**
     * Reads the repository on each call, so entries added since the screen opened are included.
     */
    private fun allEntryIds(): List<Long> = JournalRepository.getAllEntries().findIds().toList()

    private fun confirmSignOut() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_sign_out)
            .setMessage(R.string.settings_sign_out_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.settings_sign_out) { _, _ ->
                val context = requireContext()
                AppUtils.signOutAll(context)
                AppUtils.openLoginScreen(context)
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Listening only between onResume and onPause means changes made on another screen, such
        // as the passcode screen, are not heard here; the refresh below covers them.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        // Re-read on each resume because the passcode switch's listener never stores the value
        // itself.
        findPreference<SwitchPreferenceCompat>(prefKey(R.string.pref_key_passcode))?.isChecked =
            PassCodeActivity.isPassEnabled()
        findPreference<ListPreference>(prefKey(R.string.pref_key_timeout))?.value =
            AppPrefs.getTimeoutMillis().toString()
    }

    override fun onPause() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Changes that arrive after the fragment is detached are ignored.
        val context = context ?: return
        when (key) {
            // The stored night mode must be present and numeric: !! throws on null, and toInt
            // throws on other text.
            prefKey(R.string.pref_key_night_mode) -> AppCompatDelegate.setDefaultNightMode(
                AppUtils.normalizeState(AppPrefs.selectedNightMode()!!.toInt())
            )
            // A new theme takes effect only when the activity is recreated.
            prefKey(R.string.pref_key_theme) -> activity?.recreate()
            // Both the on/off switch and its time reschedule the same reminders.
            prefKey(R.string.pref_key_daily_reminder),
            prefKey(R.string.pref_key_daily_reminder_time) -> ReminderScheduler.scheduleReminders(context)
            prefKey(R.string.pref_key_quote_of_day) -> QuoteOfDayWorker.schedule(context)
            // The pending run keeps its old time unless it is cancelled first.
            prefKey(R.string.pref_key_quote_of_day_time) -> {
                WorkScheduler.cancelQuoteOfDayWork(context)
                QuoteOfDayWorker.schedule(context)
            }
        }
    }

    /**
     * The time and list preferences open this app's dialogs; the others keep the default ones.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // One dialog at a time.
        if (parentFragmentManager.findFragmentByTag(PREFERENCE_DIALOG_TAG) != null) return
        // Each branch builds a dialog; the else branch hands off to the default handling and
        // returns before the shared show below.
        val dialog: DialogFragment = when (preference) {
            is TimePickerPreference -> TimePickerDialogFragment.newInstance(preference.key)
            is RVListPreference -> {
                // Only the font key gets FontPreferenceDialog; any other RVListPreference gets
                // TextSizePreferenceDialog.
                val listDialog: PreferenceRecyclerDialog =
                    if (preference.key == prefKey(R.string.pref_key_font)) FontPreferenceDialog() else TextSizePreferenceDialog()
                listDialog.apply { arguments = PreferenceRecyclerDialog.newArguments(preference.key) }
            }
            else -> {
                super.onDisplayPreferenceDialog(preference)
                return
            }
        }
        // The dialog reaches this fragment through its target fragment; that API is deprecated,
        // hence the suppression.
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, PREFERENCE_DIALOG_TAG)
    }

    private companion object {
        /**
         * The night mode entry value that is gated behind premium.
         */
        const val DARK_NIGHT_MODE = "2"
        const val PRINT_DIALOG_TAG = "print_dialog"
        /**
         * The same tag androidx PreferenceFragmentCompat uses for its own dialogs, so the check
         * above also sees a dialog the superclass showed.
         */
        const val PREFERENCE_DIALOG_TAG = "androidx.preference.PreferenceFragment.DIALOG"
    }
}
