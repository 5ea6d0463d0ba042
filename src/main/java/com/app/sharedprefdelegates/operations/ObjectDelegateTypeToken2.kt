/*
 * Declared the same way as ObjectDelegateTypeToken1: a TypeToken over T?.
 */
package com.app.sharedprefdelegates.operations

import com.google.gson.reflect.TypeToken

class ObjectDelegateTypeToken2<T : Any?> : TypeToken<T?>()
