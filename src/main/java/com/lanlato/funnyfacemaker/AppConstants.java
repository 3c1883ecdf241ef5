/*
 * Groups the ad-network developer, app and interstitial identifiers as public static string
 * constants.
 */
package com.lanlato.funnyfacemaker;

public class AppConstants {

   public static final  String DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
    public static final String APP_ID = "YOUR_STARTAPP_APP_ID";
    public static final String INTERSTITIAL_ID = "";

    }
