package app.core

import com.google.gson.Gson

private val sharedGson = Gson()

/**
 * The one Gson instance that the app's JSON reading and writing share.
 */
fun getSharedInstance(): Gson = sharedGson
