// Stand-in for the StartApp ad SDK, which no registry serves: no network, no ad is ever fetched.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** The consent the app gave last, or null before any. */
    public static Boolean userConsent;

    /**
     * Empty here; the real one starts the SDK.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        userConsent = enabled;
    }
}
