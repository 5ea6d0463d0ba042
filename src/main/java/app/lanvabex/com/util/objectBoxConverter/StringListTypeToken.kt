/*
 * Captures the List<String> type so Gson can still see it after generic type erasure.
 */
package app.lanvabex.com.util.objectBoxConverter

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
