/*
 * Stand-in for the swipe-button library's SwipeButton, which no registry here serves: a view that
 * shows its text and, while enabled, tells its listener when a finger swipes across most of its
 * width. Only what the app's layouts and Delivery_order_detail use.
 */
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SwipeButton extends TextView {
    private static final float SWIPE_SHARE = 0.8f;

    private OnStateChangeListener onStateChangeListener;
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() - downX >= getWidth() * SWIPE_SHARE && onStateChangeListener != null) {
            onStateChangeListener.onStateChange(true);
        }
        return true;
    }
}
