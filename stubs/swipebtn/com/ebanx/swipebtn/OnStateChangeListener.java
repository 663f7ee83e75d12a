/*
 * Stand-in for the swipe-button library's listener, which no registry here serves: only what
 * Delivery_order_detail calls.
 */
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
