package com.mimera.hikconnect.icameraos12_animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides of the camera screen's panels, each reporting to the listener it is given.
 */
public class icameraos12_AnimationUtils {
    /**
     * Duration in milliseconds, shared by every slide so that all panels move at the same pace.
     */
    private static final int DURATION = 200;

    /**
     * The start value is set explicitly, so when a slide begins the view jumps to it, whatever
     * translation it had.
     */
    private static void icameraos12_slide(View view, String property, float from, float to, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(DURATION);
        animator.addListener(listener);
        animator.start();
    }

    /** A crop bar slides in from the offset to its place at the edge of the square. */
    public static void icameraos12_translationViewSquare(View view, float offset, Animator.AnimatorListener listener) {
        icameraos12_slide(view, "translationY", offset, 0f, listener);
    }

    /** Opening the timer panel: the arrow slides out to the offset. */
    public static void icameraos12_translationViewAlarmRtoL(View view, float offset, Animator.AnimatorListener listener) {
        icameraos12_slide(view, "translationX", 0f, offset, listener);
    }

    /** Closing the timer panel: the arrow slides back from the offset. */
    public static void icameraos12_translationViewAlarmLtoR(View view, float offset, Animator.AnimatorListener listener) {
        icameraos12_slide(view, "translationX", offset, 0f, listener);
    }

    /**
     * The flash panel opens like the timer panel, from 0 out to the offset, and the hide call runs
     * the reverse.
     */
    public static void icameraos12_animationShowFlash(View view, float offset, Animator.AnimatorListener listener) {
        icameraos12_slide(view, "translationX", 0f, offset, listener);
    }

    public static void icameraos12_animationHideFlash(View view, float offset, Animator.AnimatorListener listener) {
        icameraos12_slide(view, "translationX", offset, 0f, listener);
    }
}
