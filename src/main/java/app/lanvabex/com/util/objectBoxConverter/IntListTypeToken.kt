/*
 * Captures the List<Int> type so Gson can still see it after generic type erasure.
 */
package app.lanvabex.com.util.objectBoxConverter

import com.google.gson.reflect.TypeToken

class IntListTypeToken : TypeToken<List<Int>>()
