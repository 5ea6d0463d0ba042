// Stand-in for com.github.chrisbanes:PhotoView (not served): an ImageView that reports single
// flings to an OnSingleFlingListener. Only the members the app calls are here.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private OnSingleFlingListener singleFlingListener;

    private final GestureDetector flingDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return singleFlingListener != null
                        && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        singleFlingListener = listener;
    }

    /**
     * Flings go to the listener; taps still reach the click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only flings are detected here; the library's PhotoView also zooms and pans on pinch,
        // drag and double tap.
        boolean flung = flingDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || flung;
    }
}
