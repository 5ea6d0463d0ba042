/*
 * Subclasses Gson's TypeToken over T?, where T may also be nullable.
 */
package com.app.sharedprefdelegates.operations

import com.google.gson.reflect.TypeToken

class ObjectDelegateTypeToken1<T : Any?> : TypeToken<T?>()
