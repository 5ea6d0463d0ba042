/*
 * Stores billing state in the app's default SharedPreferences through three property delegates:
 * two maps kept as Gson JSON strings and one native boolean. Each read of a map property parses
 * the stored string again, and falls back to the JSON of that delegate's default when the key is
 * absent. Each write serializes the whole map and replaces the stored string. addBillingResponse
 * relies on this: it reads purchaseInfo, changes a copy and assigns the whole map back.
 */
package com.dravefen.utils.billinglibrary.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.dravefen.utils.billinglibrary.data.BillingItem
import com.dravefen.utils.billinglibrary.data.BillingResponse
import app.core.getSharedInstance as gson
import app.core.nullToDebugString as toJson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BillingSharedPrefs(appContext: Context) {

  private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

  var skuInfoList: Map<String, BillingItem> by SkuInfoDelegate(
    preferences,
    PREF_SKU_INFO_LIST,
    emptyMap()
  )


  var purchaseInfo: Map<String, List<BillingResponse>> by PurchaseInfoDelegate(
    preferences,
    PREF_PURCHASE_INFO,
    emptyMap()
  )

  var shouldBeUnlockedForTesting: Boolean by BooleanPreferenceDelegate(
    preferences,
    PREF_SHOULD_BE_UNLOCKED_FOR_TESTING,
    false
  )

  private class SkuInfoDelegate(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Map<String, BillingItem>
  ) : ReadWriteProperty<Any, Map<String, BillingItem>> {

    // The subclass records Map<String, BillingItem> in its superclass signature, so Gson can build
    // BillingItem values instead of generic maps despite type erasure.
    private class SkuInfoTypeToken : TypeToken<Map<String, BillingItem>>()

    override fun getValue(thisRef: Any, property: KProperty<*>): Map<String, BillingItem> {
      /**
       * The default JSON is rebuilt on every read, and the !! throws if the conversion returns
       * null.
       */
      val defaultJson = defaultValue.toJson()!!
      /**
       * getString returns the default only when the key is missing; the elvis covers a stored
       * null.
       */
      val json = preferences.getString(key, defaultJson) ?: defaultJson

      Log.i("SharedPref", "Class Info: ${Map::class.java}")
      // A stored value that cannot be parsed fails with a NullPointerException
      return (try {
        // A stored literal "null" also parses to null here, so it reaches the !! below and throws
        // as well.
        gson().fromJson<Map<String, BillingItem>>(json, SkuInfoTypeToken().type)
      } catch (e: Exception) {
        null
      })!!
    }

    override fun setValue(
      thisRef: Any,
      property: KProperty<*>,
      value: Map<String, BillingItem>
    ) {
      // The core-ktx edit block applies by default, so the change is visible in memory at once and
      // reaches disk later.
      preferences.edit {
        val json = value.toJson()!!
        putString(key, json)
      }
    }
  }

  private class PurchaseInfoDelegate(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Map<String, List<BillingResponse>>
  ) : ReadWriteProperty<Any, Map<String, List<BillingResponse>>> {

    /**
     * The token keeps the nested List<BillingResponse> element type available at runtime for Gson.
     */
    private class PurchaseInfoTypeToken : TypeToken<Map<String, List<BillingResponse>>>()

    override fun getValue(
      thisRef: Any,
      property: KProperty<*>
    ): Map<String, List<BillingResponse>> {
      val defaultJson = defaultValue.toJson()!!
      val json = preferences.getString(key, defaultJson) ?: defaultJson

      Log.i("SharedPref", "Class Info: ${Map::class.java}")
      // A stored value that cannot be parsed fails with a NullPointerException
      return (try {
        gson().fromJson<Map<String, List<BillingResponse>>>(
          json,
          PurchaseInfoTypeToken().type
        )
      } catch (e: Exception) {
        null
      })!!
    }

    override fun setValue(
      thisRef: Any,
      property: KProperty<*>,
      value: Map<String, List<BillingResponse>>
    ) {
      preferences.edit {
        val json = value.toJson()!!
        putString(key, json)
      }
    }
  }

  /**
   * Uses the native boolean preference, so no JSON round trip takes place.
   */
  private class BooleanPreferenceDelegate(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: Boolean
  ) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
      return preferences.getBoolean(key, defaultValue)
    }

    override fun setValue(
      thisRef: Any,
      property: KProperty<*>,
      value: Boolean
    ) {
      preferences.edit {
        putBoolean(key, value)
      }
    }
  }

  /**
   * Appends without any duplicate check. For example, with {"a":[r1]}, adding r2 under "a" gives
   * {"a":[r1,r2]}, and adding r2 under a new id "b" creates [r2].
   */
  fun addBillingResponse(paymentProviderId: String, response: BillingResponse?) {

    if (response == null) {
      return
    }

    // The delegate returns a read-only Map, so the method edits a copy; the assignment below then
    // rewrites the entire stored JSON.
    val map = purchaseInfo.toMutableMap()
    val list = map[paymentProviderId]?.toMutableList() ?: mutableListOf()
    list.add(response)
    map[paymentProviderId] = list
    purchaseInfo = map
  }

  companion object {
    /**
     * These strings are the persisted keys; changing one leaves earlier data unreachable under the
     * old key.
     */
    private const val PREF_SKU_INFO_LIST = "payment_info_hash_map"

    private const val PREF_PURCHASE_INFO = "pref_purchase_info"
    private const val PREF_SHOULD_BE_UNLOCKED_FOR_TESTING = "pref_should_be_unlocked_for_testing"
  }
}
