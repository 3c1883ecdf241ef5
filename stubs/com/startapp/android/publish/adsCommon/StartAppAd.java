// Stand-in for the StartApp ad SDK, which no registry serves: no network, no ad is ever fetched.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd {
    public static boolean autoInterstitial;
    /** The listener showAd was handed last: its adClicked is what a tap on the ad calls. */
    public static AdDisplayListener shownListener;
    public static boolean closed;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void enableAutoInterstitial() {
        autoInterstitial = true;
    }

    public static void disableAutoInterstitial() {
        autoInterstitial = false;
    }

    public void showAd(AdDisplayListener listener) {
        // Shows nothing and calls no callback, unlike the SDK, which reports adDisplayed or
        // adNotDisplayed.
        shownListener = listener;
    }

    public void close() {
        closed = true;
    }
}
