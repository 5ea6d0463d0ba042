/*
 * Gson TypeToken subclass that captures nullable Any? as its type argument.
 */
package app.lanvabex.com.util.sharedPrefUtil.operations

import com.google.gson.reflect.TypeToken

class PrimitiveObjectTypeToken : TypeToken<Any?>()
