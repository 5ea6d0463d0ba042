/*
 * Subclasses Gson's TypeToken over T, which is bounded to non-null Any.
 */
package com.app.sharedprefdelegates.operations

import com.google.gson.reflect.TypeToken

class ObjectNotNullDelegateTypeToken<T : Any> : TypeToken<T>()
