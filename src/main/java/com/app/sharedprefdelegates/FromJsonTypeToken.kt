/*
 * Subclasses Gson's TypeToken over a non-null type parameter T.
 */
package com.app.sharedprefdelegates

import com.google.gson.reflect.TypeToken

class FromJsonTypeToken<T : Any> : TypeToken<T>()
