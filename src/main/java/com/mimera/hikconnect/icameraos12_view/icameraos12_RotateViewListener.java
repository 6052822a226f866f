/*
 * Rounds each orientation reading to the nearest quarter turn. Only when that quarter changes does
 * it rotate every registered view by the opposite angle and call every registered listener with
 * the new angle. Views and listeners only accumulate, and none are ever removed.
 */
package com.mimera.hikconnect.icameraos12_view;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.View;

import java.util.ArrayList;

/**
 * Keeps the given views upright as the device turns, snapping to 0, 90, 180 or 270 degrees, and
 * tells its listeners each new angle.
 */
public class icameraos12_RotateViewListener extends OrientationEventListener {
    private final ArrayList<View> views = new ArrayList<>();
    private final ArrayList<RotateListener> rotateListeners = new ArrayList<>();
    /**
     * Starts at 0, so a first reading near upright notifies nobody.
     */
    private int degree;

    public interface RotateListener {
        void onRotate(int degree);
    }

    public icameraos12_RotateViewListener(Context context) {
        super(context);
    }

    public void setView(View view) {
        views.add(view);
    }

    public void addRotateListener(RotateListener listener) {
        rotateListeners.add(listener);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Integer rounding to the nearest 90. For example, 44 gives 0, 46 gives 90, and 316 gives
        // 360 % 360 = 0, so readings just short of a full turn wrap back to 0.
        int snapped = (orientation + 45) / 90 * 90 % 360;
        if (snapped == degree) {
            return;
        }
        degree = snapped;
        for (View view : views) {
            // The negative angle cancels the device's turn, so the view's content stays upright to
            // the user.
            view.setRotation(-degree);
        }
        for (RotateListener listener : rotateListeners) {
            listener.onRotate(degree);
        }
    }
}
