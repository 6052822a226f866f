/*
 * Passes every touch on the view to a GestureDetector. A single tap goes to onClick, and a fling
 * counts as a swipe along whichever axis moved further, but only if that move exceeds
 * SWIPE_DISTANCE pixels. Every handler does nothing here, so a subclass overrides only the
 * gestures it needs.
 */
package com.mimera.hikconnect.icameraos12_touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into a tap or a swipe in the fling's main direction; subclasses override what they use.
 */
public class icameraos12_OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private final GestureDetector gestureDetector;

    public icameraos12_OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true, so the view keeps receiving
                // the rest of the gesture; without this no tap or fling would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can report a fling without a recorded down event, and then there is
                // no start point to measure from.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // For example, dx -300 and dy 40 is horizontal and below -100, so it is a left
                // swipe. dx 60 and dy 50 is horizontal but too short, so nothing fires, yet the
                // fling is still consumed.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > SWIPE_DISTANCE) {
                        onSwipeRight();
                    } else if (dx < -SWIPE_DISTANCE) {
                        onSwipeLeft();
                    }
                } else if (dy > SWIPE_DISTANCE) {
                    onSwipeDown();
                } else if (dy < -SWIPE_DISTANCE) {
                    onSwipeUp();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onClick(MotionEvent event) {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
