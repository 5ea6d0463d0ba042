/*
 * Exposes the flow as LiveData for PassCodeActivity to observe. A begin method sets the first
 * step, and verify compares typed codes and either moves on, shows an error or sets verified; the
 * biometric calls drive state and the message. The saved code is read from shared preferences on
 * every check. messageJob is the single timer for a timed message, and every new message, reset or
 * success cancels it first, so an old timer never clears a newer message.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lanvabex.com.LanvaBex
import app.lanvabex.com.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Drives the passcode screens of PassCodeActivity. The type fixes the flow:
 * - TOGGLE_PASS: with no passcode set, NEW_PASS then REENTER_PASS saves one; with one set,
 *   ENTER_PASS checks it and removes it.
 * - CHANGE_PASS: OLD_PASS checks the current code, then NEW_PASS and REENTER_PASS save the new one.
 * - REQUEST_PASS: ENTER_PASS (or a biometric match) unlocks.
 * A finished flow posts true on verifiedEvent. The passcode and the idle timeout are kept in
 * AppPrefs' preferences.
 */
class PassCodeViewModel(private val type: PassCodeType) : ViewModel() {

    /**
     * code is the Int form of a type: value() gives it and fromValue maps it back, so fromValue(3)
     * is CHANGE_PASS and fromValue(7) is NONE.
     */
    enum class PassCodeType(private val code: Int) {
        NONE(0),
        TOGGLE_PASS(1),
        REQUEST_PASS(2),
        CHANGE_PASS(3);

        fun value() = code

        companion object PassCodeTypeLookup {
            /** Unknown values, including a missing extra read as 0, give NONE. */
            fun fromValue(value: Int): PassCodeType = values().firstOrNull { it.code == value } ?: NONE
        }
    }

    enum class PassCodeStep {
        NEW_PASS,
        REENTER_PASS,
        ENTER_PASS,
        OLD_PASS
    }

    enum class ViewState {
        SUCCESS,
        FAILED,
        DEFAULT
    }

    companion object {
        private const val KEY_PASS_CODE = "pass_code"
        private const val KEY_IDLE_TIMEOUT = "pass_code_idle_timeout"

        /**
         * Any non-empty saved string counts as a passcode.
         */
        fun isPassEnabled(): Boolean = getPassCode().isNotEmpty()

        /** The saved passcode, or an empty string when none is set. */
        fun getPassCode(): String = AppPrefs.preferences().getString(KEY_PASS_CODE, null) ?: ""

        /** Time in milliseconds the app may stay in the background before the passcode is asked again. */
        fun setIdleTimeout(time: Int) {
            AppPrefs.preferences().edit().putInt(KEY_IDLE_TIMEOUT, time).apply()
        }

        private fun savePassCode(passCode: String?) {
            // Putting null removes the key, so getPassCode then returns an empty string and the
            // passcode is off. apply updates the in-memory value at once, so the next check
            // already sees the change.
            AppPrefs.preferences().edit().putString(KEY_PASS_CODE, passCode).apply()
        }
    }

    /**
     * null until a begin method runs; until then verify ignores input.
     */
    private val step = MutableLiveData<PassCodeStep?>()
    /**
     * Only ever set to true, when a flow completes.
     */
    private val verified = MutableLiveData<Boolean>()
    private val biometricRequest = MutableLiveData<Boolean>()
    private val state = MutableLiveData<ViewState>()
    private val messageText = MutableLiveData<String?>()

    /** The code typed at NEW_PASS, compared with the one typed at REENTER_PASS. */
    private var newPassCode: String? = null
    private var messageJob: Job? = null

    fun passCodeStep(): LiveData<PassCodeStep?> = step

    fun verifiedEvent(): LiveData<Boolean> = verified

    fun biometricRequestEvent(): LiveData<Boolean> = biometricRequest

    fun viewState(): LiveData<ViewState> = state

    fun message(): LiveData<String?> = messageText

    fun beginTogglePass() {
        // Decided by the saved code at this moment: with none saved it starts NEW_PASS to set one,
        // and with one saved it starts ENTER_PASS to remove it.
        step.value = if (isPassEnabled()) PassCodeStep.ENTER_PASS else PassCodeStep.NEW_PASS
    }

    fun beginRequestPass() {
        step.value = PassCodeStep.ENTER_PASS
    }

    fun beginChangePass() {
        step.value = PassCodeStep.OLD_PASS
    }

    /**
     * Checks a full 4-digit code against the current step. A wrong code leaves the step as it is
     * and shows a message until the code is edited (reset).
     */
    fun verify(passCode: String) {
        when (step.value) {
            PassCodeStep.NEW_PASS -> {
                // Any code is taken here; it is checked only against the next entry.
                newPassCode = passCode
                step.value = PassCodeStep.REENTER_PASS
            }
            PassCodeStep.REENTER_PASS -> {
                // Example: NEW_PASS took 1234. Typing 1234 now saves and completes, while 1243
                // shows the mismatch and stays at REENTER_PASS, so the next try is still compared
                // with 1234.
                if (passCode == newPassCode) {
                    savePassCode(passCode)
                    newPassCode = null
                    verified.value = true
                } else {
                    showMessage(LanvaBex.appContext.getString(R.string.error_passcode_mismatch))
                }
            }
            PassCodeStep.OLD_PASS -> {
                if (passCode == getPassCode()) {
                    // The old code matched, so the flow continues like setting a first passcode.
                    step.value = PassCodeStep.NEW_PASS
                } else {
                    showMessage(LanvaBex.appContext.getString(R.string.error_wrong_passcode))
                }
            }
            PassCodeStep.ENTER_PASS -> {
                // For REQUEST_PASS a match only completes; nothing is saved.
                if (passCode == getPassCode()) {
                    // Entering the code on the toggle flow switches the passcode off.
                    if (type == PassCodeType.TOGGLE_PASS) savePassCode(null)
                    verified.value = true
                } else {
                    showMessage(LanvaBex.appContext.getString(R.string.error_wrong_passcode))
                }
            }
            null -> {
            }
        }
    }

    /** Clears the message and the biometric state, as when a code is being typed again. */
    fun reset() {
        // Cancelling the timer keeps an earlier errorMessage from resetting the state after this.
        messageJob?.cancel()
        messageText.value = null
        state.value = ViewState.DEFAULT
    }

    fun requestBiometric() {
        // Sets true every time; nothing here sets it back to false.
        biometricRequest.value = true
    }

    /** A fresh biometric prompt is about to show, so an earlier failure is cleared. */
    fun resumeBiometric() {
        reset()
    }

    fun biometricSuccess() {
        messageJob?.cancel()
        messageText.value = null
        // Cancelling first stops a pending error timer from turning SUCCESS back to DEFAULT.
        state.value = ViewState.SUCCESS
        verified.value = true
    }

    /** Shows a biometric error for duration milliseconds, then returns to the default state. */
    fun errorMessage(message: String, duration: Long = 5000L) {
        messageJob?.cancel()
        state.value = ViewState.FAILED
        messageText.value = message
        // Example: errorMessage("x", 3000) shows FAILED with x, then after 3 s DEFAULT with no
        // message, unless the job is cancelled first. viewModelScope also cancels it when the view
        // model is cleared.
        messageJob = viewModelScope.launch {
            delay(duration)
            messageText.value = null
            state.value = ViewState.DEFAULT
        }
    }

    private fun showMessage(message: String) {
        // Cancels a pending biometric timer so it cannot clear this message; the state is left
        // unchanged.
        messageJob?.cancel()
        messageText.value = message
    }
}
