// Stand-in for com.github.chrisbanes:PhotoView (not served): the callback for a single fling on a
// PhotoView. Returns true when the fling was handled.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
