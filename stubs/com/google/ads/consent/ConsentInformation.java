// Stand-in for Google's consent SDK, which no registry serves. The status lasts in the app's
// SharedPreferences; with no server to ask, the request location is the default Locale's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final String KEY_STATUS = "consent_status";
    /** The 27 EU states, Iceland, Liechtenstein and Norway. */
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on every call here, unlike the SDK's one shared instance; the status still
        // carries over because it lives in SharedPreferences.
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() || EEA.contains(country);
    }
}
