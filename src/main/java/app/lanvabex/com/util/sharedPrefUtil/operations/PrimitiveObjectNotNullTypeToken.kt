/*
 * Gson TypeToken subclass that captures Any as its type argument.
 */
package app.lanvabex.com.util.sharedPrefUtil.operations

import com.google.gson.reflect.TypeToken

class PrimitiveObjectNotNullTypeToken : TypeToken<Any>()
