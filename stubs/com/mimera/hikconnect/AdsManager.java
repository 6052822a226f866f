package com.mimera.hikconnect;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the ad service (not here): shows no ad and has no banner. */
public class AdsManager {
    /** With no interstitial to show, the screen it was to precede starts at once. */
    public static void loadInterstitial(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void destroyBanner() {
    }
}
