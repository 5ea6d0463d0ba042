package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The video journal's screen state: the id of the entry it works on ("objId", from the starting
 * intent or the saved state), and the subscribe promo, offered once the permissions are granted
 * while the feature is locked and the user has not opted out.
 */
class SavedIdViewModel(private val state: SavedStateHandle) : ViewModel() {

    private val promoEvent = SingleLiveEvent<Unit>()

    val promoState: LiveData<Unit>
        get() = promoEvent

    fun hasSavedId(): Boolean = state.get<String>("objId") != null

    fun objectId(): String? = state.get<String>("objId")

    fun onPermissionsGranted() {
        if (!isFeatureEnabled() && !AppPrefs.isDontShowPromo()) {
            promoEvent.setValue(Unit)
        }
    }
}
