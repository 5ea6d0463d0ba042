/*
 * Subclasses Gson's TypeToken so the type argument Any is captured at runtime.
 */
package app.lanvabex.com.util

import com.google.gson.reflect.TypeToken

class FromJsonTypeToken : TypeToken<Any>()
