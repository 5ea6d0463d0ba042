/*
 * Every read and write here looks up the default preferences afresh, so this object caches no
 * values. setupDefaults and clear make sure each setting has a stored value, and the getters still
 * carry the same defaults for a key that is missing. Settings are addressed through string
 * resources and stored state through the private key constants. The user is kept as one JSON
 * string, the version code drives a one-shot update flag, and refreshSession counts home-screen
 * starts.
 */
package app.core

import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Build
import androidx.preference.PreferenceManager
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import app.lanvabex.com.data.model.User
import timber.log.Timber

/**
 * The app's settings and stored state, kept in the default SharedPreferences: the file the
 * settings screen writes, so a value changed there is what these members return. The keys of the
 * user-facing settings are the pref_key_* strings (values/strings_startup.xml), so the preference
 * screen can name the same keys.
 */
object AppPrefs {

    // Stored state that no settings screen shows
    private const val KEY_USER = "user"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_FIRST_RUN_TIME = "first_run_time"
    private const val KEY_LAUNCH_COUNT = "launch_count"
    private const val KEY_VERSION_CODE = "version_code"
    private const val KEY_APP_UPDATED = "app_updated"
    private const val KEY_LOGGED_OUT = "logged_out"
    private const val KEY_LOGOUT_INITIATED = "logout_initiated"
    private const val KEY_LOGOUT_TIME = "logout_time"
    private const val KEY_GUEST = "guest"
    private const val KEY_LOGIN_SKIPPED = "login_skipped"
    private const val KEY_ENTRIES_SYNCED = "entries_synced"
    private const val KEY_MEDIA_SYNCED = "media_synced"
    private const val KEY_TRY_LINK_DONE = "try_link_done"
    private const val KEY_LAST_SYNC_TIME = "last_sync_time"
    private const val KEY_DONT_SHOW_PROMO = "dont_show_promo"
    private const val KEY_GOOGLE_FIT_CONNECTED = "google_fit_connected"

    // Written by PassCodeViewModel, which keeps the passcode and its idle timeout in these
    // preferences.
    private const val KEY_PASS_CODE = "pass_code"
    /**
     * Stored as an int of milliseconds; getTimeoutMillis reads it with a default of 30000.
     */
    private const val KEY_PASS_CODE_IDLE_TIMEOUT = "pass_code_idle_timeout"

    // Defaults of the settings. Night mode "0" follows the system (see AppUtils.normalizeState).
    private const val DEFAULT_NIGHT_MODE = "0"
    private const val DEFAULT_TEMPERATURE_UNIT = "0"
    private const val DEFAULT_UNIT_SYSTEM = "0"
    /**
     * 540 minutes after midnight is 09:00.
     */
    private const val DEFAULT_QUOTE_OF_DAY_MINUTES = 540
    /**
     * 480 minutes after midnight is 08:00.
     */
    private const val DEFAULT_DAILY_REMINDER_MINUTES = 480
    /**
     * The position is 1-based, so "1" is the first entry of the font list.
     */
    private const val DEFAULT_FONT = "1"
    /**
     * 30000 ms is 30 seconds in the background before the passcode is asked for again.
     */
    private const val DEFAULT_IDLE_TIMEOUT_MILLIS = 30000

    /**
     * Looked up on every call rather than cached, and through the application context, so it works
     * outside any activity.
     */
    fun preferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(LanvaBex.appContext)

    /**
     * Resolves a pref_key_* resource to the key string that the settings screen shares.
     */
    private fun key(resId: Int): String = LanvaBex.appContext.getString(resId)

    /**
     * Writes the default of every setting that has no stored value yet; stored values are kept.
     */
    fun setupDefaults() {
        // All missing defaults go into one editor and one apply, so they are written together.
        // Theme and font get no entry here; their readers handle a missing value.
        val prefs = preferences()
        val editor = prefs.edit()
        if (!prefs.contains(key(R.string.pref_key_night_mode))) {
            editor.putString(key(R.string.pref_key_night_mode), DEFAULT_NIGHT_MODE)
        }
        if (!prefs.contains(key(R.string.pref_key_temperature_unit))) {
            editor.putString(key(R.string.pref_key_temperature_unit), DEFAULT_TEMPERATURE_UNIT)
        }
        if (!prefs.contains(key(R.string.pref_key_unit_system))) {
            editor.putString(key(R.string.pref_key_unit_system), DEFAULT_UNIT_SYSTEM)
        }
        if (!prefs.contains(key(R.string.pref_key_daily_reminder))) {
            editor.putBoolean(key(R.string.pref_key_daily_reminder), true)
        }
        if (!prefs.contains(key(R.string.pref_key_daily_reminder_time))) {
            editor.putInt(key(R.string.pref_key_daily_reminder_time), DEFAULT_DAILY_REMINDER_MINUTES)
        }
        if (!prefs.contains(key(R.string.pref_key_quote_of_day))) {
            editor.putBoolean(key(R.string.pref_key_quote_of_day), true)
        }
        if (!prefs.contains(key(R.string.pref_key_quote_of_day_time))) {
            editor.putInt(key(R.string.pref_key_quote_of_day_time), DEFAULT_QUOTE_OF_DAY_MINUTES)
        }
        if (!prefs.contains(key(R.string.pref_key_biometric))) {
            editor.putBoolean(key(R.string.pref_key_biometric), true)
        }
        if (!prefs.contains(key(R.string.pref_key_sync))) {
            editor.putBoolean(key(R.string.pref_key_sync), true)
        }
        if (!prefs.contains(key(R.string.pref_key_auto_sync))) {
            editor.putBoolean(key(R.string.pref_key_auto_sync), true)
        }
        // apply updates the in-memory values at once and writes to disk later, so reads right
        // after this see the defaults.
        editor.apply()
    }

    /**
     * Compares the installed version code with the one stored at the last start. A changed code
     * (an update) raises the flag that isAppUpdated hands out once; a first start only stores it.
     */
    fun refreshSettings() {
        val prefs = preferences()
        val current = currentVersionCode()
        // -1 means no version code was stored yet: a first start, or the first start after clear.
        val stored = prefs.getLong(KEY_VERSION_CODE, -1L)
        // With the same code nothing changes, and an update flag that has not been read yet stays
        // set.
        if (stored == current) return
        Timber.i("[AppPrefs] version code $stored -> $current")
        // For example, stored 41 with 42 installed stores 42 and sets the flag, while stored -1
        // stores 42 and sets the flag false. A downgrade also counts as a change.
        prefs.edit()
            .putLong(KEY_VERSION_CODE, current)
            .putBoolean(KEY_APP_UPDATED, stored != -1L)
            .apply()
    }

    private fun currentVersionCode(): Long {
        val context = LanvaBex.appContext
        val info: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28; older systems have only the int versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }

    /**
     * True once after an update of the app (see refreshSettings); the flag is cleared on reading.
     */
    fun isAppUpdated(): Boolean {
        val prefs = preferences()
        // Read, then clear: the first call after an update returns true, and every later call
        // returns false until the next version change.
        val updated = prefs.getBoolean(KEY_APP_UPDATED, false)
        if (updated) {
            prefs.edit().putBoolean(KEY_APP_UPDATED, false).apply()
        }
        return updated
    }

    /**
     * Stamps the time of the first run; later calls keep it.
     */
    fun initialize() {
        val prefs = preferences()
        // Checked with contains rather than a default read, so a stored time is never moved
        // forward.
        if (!prefs.contains(KEY_FIRST_RUN_TIME)) {
            prefs.edit().putLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis()).apply()
        }
    }

    /**
     * The time of the first run (see initialize), or now when it was never stamped.
     */
    val installTimeMillis: Long
        get() = preferences().getLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis())

    /**
     * Counts one more session (a start of the home screen).
     */
    fun refreshSession() {
        val prefs = preferences()
        // Reads the count, adds one and stores it, so the first session turns 0 into 1.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply()
    }

    fun getLaunchCount(): Int = preferences().getInt(KEY_LAUNCH_COUNT, 0)

    /**
     * Empties the preferences, then writes the setting defaults again, so the settings read at
     * start (night mode) still have a value.
     */
    fun clear() {
        // commit writes the clear synchronously, so setupDefaults finds every key gone and writes
        // all defaults. The user, launch count, first-run time and stored version code go as well,
        // so the next refreshSettings treats the start as a first one and raises no update flag.
        preferences().edit().clear().commit()
        setupDefaults()
    }

    // User

    fun saveUser(user: User) {
        // Stored as one JSON string through the shared serializer; a later save replaces it whole.
        preferences().edit().putString(KEY_USER, getSharedInstance().toJson(user)).apply()
    }

    /**
     * The user stored by saveUser, or null when none is stored or it does not parse.
     */
    fun getUser(): User? {
        // A missing key returns null before any parsing.
        val json = preferences().getString(KEY_USER, null) ?: return null
        return try {
            getSharedInstance().fromJson(json, User::class.java)
        } catch (e: Exception) {
            // The unparseable string stays stored, so every call logs and returns null until
            // saveUser or clear replaces it.
            Timber.e(e, "[AppPrefs] stored user does not parse")
            null
        }
    }

    fun saveUserName(name: String) {
        preferences().edit().putString(KEY_USER_NAME, name).apply()
    }

    fun setLoggedOut(loggedOut: Boolean) {
        preferences().edit().putBoolean(KEY_LOGGED_OUT, loggedOut).apply()
    }

    fun isLogoutInitiated(): Boolean = preferences().getBoolean(KEY_LOGOUT_INITIATED, false)

    /**
     * Read back by isLogoutInitiated, which gives false when the flag was never set.
     */
    fun setLogoutInitiated(initiated: Boolean) {
        preferences().edit().putBoolean(KEY_LOGOUT_INITIATED, initiated).apply()
    }

    fun setLogoutTime(time: Long) {
        preferences().edit().putLong(KEY_LOGOUT_TIME, time).apply()
    }

    fun setGuest(guest: Boolean) {
        preferences().edit().putBoolean(KEY_GUEST, guest).apply()
    }

    fun setLoginSkipped(skipped: Boolean) {
        preferences().edit().putBoolean(KEY_LOGIN_SKIPPED, skipped).apply()
    }

    // Sync

    fun isSyncEnabled(): Boolean = preferences().getBoolean(key(R.string.pref_key_sync), true)

    /**
     * Writes the same key as the settings switch, so the settings screen shows the new value.
     */
    fun setSyncEnabled(enabled: Boolean) {
        preferences().edit().putBoolean(key(R.string.pref_key_sync), enabled).apply()
    }

    /**
     * Shares its key with the auto-sync setting, which setupDefaults sets to true when missing.
     */
    fun setAutoSyncEnabled(enabled: Boolean) {
        preferences().edit().putBoolean(key(R.string.pref_key_auto_sync), enabled).apply()
    }

    /**
     * This setter only ever stores true; resetSyncState and clear are what clear it.
     */
    fun setEntriesSynced() {
        preferences().edit().putBoolean(KEY_ENTRIES_SYNCED, true).apply()
    }

    /**
     * Cleared only by resetSyncState or clear.
     */
    fun setMediaSynced() {
        preferences().edit().putBoolean(KEY_MEDIA_SYNCED, true).apply()
    }

    fun setTryLinkDone(done: Boolean) {
        preferences().edit().putBoolean(KEY_TRY_LINK_DONE, done).apply()
    }

    /**
     * Forgets that entries and media were pulled and linked, so the next pull starts over.
     */
    fun resetSyncState() {
        // One editor for all three flags, so they change together.
        preferences().edit()
            .putBoolean(KEY_ENTRIES_SYNCED, false)
            .putBoolean(KEY_MEDIA_SYNCED, false)
            .putBoolean(KEY_TRY_LINK_DONE, false)
            .apply()
    }

    fun setLastSyncTime(time: Long) {
        preferences().edit().putLong(KEY_LAST_SYNC_TIME, time).apply()
    }

    // Settings

    fun selectedNightMode(): String? =
        preferences().getString(key(R.string.pref_key_night_mode), null)

    /**
     * Null until a theme is chosen; callers then use their default theme.
     */
    fun selectedTheme(): String? = preferences().getString(key(R.string.pref_key_theme), null)

    /**
     * "0" for Celsius, "1" for Fahrenheit.
     */
    val temperatureUnit: String
        get() = preferences().getString(key(R.string.pref_key_temperature_unit), null)
            ?: DEFAULT_TEMPERATURE_UNIT

    /**
     * "0" for kilometres, "1" for miles.
     */
    fun getUnitSystem(): String =
        preferences().getString(key(R.string.pref_key_unit_system), null) ?: DEFAULT_UNIT_SYSTEM

    /**
     * True when missing, matching what setupDefaults writes.
     */
    fun isBiometricEnabled(): Boolean =
        preferences().getBoolean(key(R.string.pref_key_biometric), true)

    /**
     * The background timeout applies while a passcode is set.
     */
    fun isTimeoutEnabled(): Boolean =
        !preferences().getString(KEY_PASS_CODE, null).isNullOrEmpty()

    /**
     * Milliseconds the app may stay in the background before the passcode is asked again.
     */
    fun getTimeoutMillis(): Long =
        preferences().getInt(KEY_PASS_CODE_IDLE_TIMEOUT, DEFAULT_IDLE_TIMEOUT_MILLIS).toLong()

    /**
     * True when missing, as setupDefaults stores.
     */
    fun isDailyReminderEnabled(): Boolean =
        preferences().getBoolean(key(R.string.pref_key_daily_reminder), true)

    /**
     * The time of day of the daily reminder, in minutes after midnight.
     */
    fun getDailyReminderTime(): Int =
        preferences().getInt(key(R.string.pref_key_daily_reminder_time), DEFAULT_DAILY_REMINDER_MINUTES)

    /**
     * The name of the chosen font (an entry of R.array.font_entries); the setting keeps its
     * 1-based position.
     */
    fun selectedFontName(): String = FontDefaults.formatIndex(
        LanvaBex.appContext,
        preferences().getString(key(R.string.pref_key_font), null) ?: DEFAULT_FONT
    )

    /**
     * True when missing, matching setupDefaults.
     */
    fun isQuoteOfDayEnabled(): Boolean =
        preferences().getBoolean(key(R.string.pref_key_quote_of_day), true)

    /**
     * The time of day of the quote-of-the-day notification, in minutes after midnight.
     */
    fun getQuoteOfDayDelayMinutes(): Long =
        preferences().getInt(key(R.string.pref_key_quote_of_day_time), DEFAULT_QUOTE_OF_DAY_MINUTES)
            .toLong()

    /**
     * False when never set.
     */
    fun isDontShowPromo(): Boolean = preferences().getBoolean(KEY_DONT_SHOW_PROMO, false)

    fun setDontShowPromo(dontShow: Boolean) {
        preferences().edit().putBoolean(KEY_DONT_SHOW_PROMO, dontShow).apply()
    }

    /**
     * False until setGoogleFitConnected(true) has been called.
     */
    fun isGoogleFitConnected(): Boolean = preferences().getBoolean(KEY_GOOGLE_FIT_CONNECTED, false)

    fun setGoogleFitConnected(connected: Boolean) {
        preferences().edit().putBoolean(KEY_GOOGLE_FIT_CONNECTED, connected).apply()
    }
}
