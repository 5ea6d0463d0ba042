/*
 * Holds a version code, a display probability and a force-update flag.
 */
package app.lanvabex.com.data.model

data class InAppUpdateModel(
    val versionCode : Int,
    val probabilityOfShowing : Int,
    val isForceUpdate : Boolean
)
