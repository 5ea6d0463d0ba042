/*
 * Holds an image request's outcome: any error, the cache flag and the bitmap.
 */
package app.core

import android.graphics.Bitmap
import com.facebook.internal.ImageRequest

class ImageResult(val request: ImageRequest, val exception: Exception?, val isCached: Boolean, val bitmap: Bitmap?)
