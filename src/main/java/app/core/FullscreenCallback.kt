/*
 * Lets a full-screen media page pass a tap on its media up to the activity that hosts it.
 */
package app.core

/**
 * Implemented by the activity that hosts the full-screen media pages; a page calls it when the
 * user taps the media, to show or hide the surrounding controls.
 */
interface FullscreenCallback {
    fun onMediaClick(): Boolean
}
