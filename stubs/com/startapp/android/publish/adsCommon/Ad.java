// Stand-in for the StartApp ad SDK, which no registry serves: an ad, handed to the listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
