/*
 * Drives MainScreen under Robolectric with the consent and StartApp stubs, checking its main
 * paths: camera and gallery results reaching Imageeditor through MainScreen.thumbnail, the daily
 * ad-click cap read from DbHelper, the store links and their offline toast, the EEA consent dialog
 * and the permission request. Each test launches a fresh activity with start(), acts through
 * clicks, menu items or injected activity results, then reads what was started or stored.
 * MainScreen.thumbnail and the stub fields are static and outlive a test, so resetState clears
 * them first. The default Locale decides EEA membership in the consent stub, so it is reset too.
 */
package com.lanlato.funnyfacemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lanlato.funnyfacemaker.database.DbHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The exact list and order a fresh launch is expected to request; the Arrays.asList comparison
     * below is order-sensitive.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Must match MainScreen's toast word for word, since getTextOfLatestToast is compared with
     * equals.
     */
    private static final String OFFLINE = "Please Check your Network Connexion";

    @Before
    public void resetState() {
        // US is not in the consent stub's EEA list, so no consent dialog opens unless a test sets
        // another Locale.
        Locale.setDefault(Locale.US);
        // Static state would otherwise carry one test's photo, ad calls or consent into the next.
        MainScreen.thumbnail = null;
        StartAppAd.shownListener = null;
        StartAppAd.closed = false;
        StartAppSDK.userConsent = null;
    }

    private static MainScreen start() {
        // setup() runs the whole launch lifecycle, so whatever MainScreen does on launch has
        // already happened when this returns.
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    private static Intent assertEditorStarted(MainScreen main) {
        // Pops the oldest started activity not yet read; if none was started it is null and
        // getComponent throws.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(Imageeditor.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void cameraPhotoOpensInEditor() {
        MainScreen main = start();
        main.findViewById(R.id.camera).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(main.CAMERA_PIC_REQUEST, request.requestCode);

        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // receiveResult matches the request intent to its request code, so MainScreen gets
        // CAMERA_PIC_REQUEST with the bitmap under the "data" extra.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Imageeditor shown = Robolectric.buildActivity(Imageeditor.class, assertEditorStarted(main)).setup().get();
        ImageView view = shown.findViewById(R.id.photo);
        // assertSame proves the very Bitmap object handed back by the camera reached the editor,
        // not a copy.
        assertSame(photo, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void galleryPhotoOpensInEditorAndCancelStartsNothing() {
        MainScreen main = start();
        main.findViewById(R.id.gallery).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertEquals(main.SELECT_PHOTO, request.requestCode);

        // Drops earlier starts so the null check below sees only what the cancelled result caused.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A 3x2 PNG is served for the Uri through the shadow content resolver, so the width 3 and
        // height 2 read back prove MainScreen decoded this stream.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.lanlato.funnyfacemaker.test/photo.png");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEditorStarted(main);
        assertEquals(3, MainScreen.thumbnail.getWidth());
        assertEquals(2, MainScreen.thumbnail.getHeight());
    }

    @Test
    public void dailyAdCapCountsTodaysClicksOnly() {
        // The same yyyyMMdd form MainScreen passes to DbHelper, so these rows count as today's.
        String today = (String) DateFormat.format("yyyyMMdd", new Date());
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // Two clicks today and two on an old day: the banner still shows, so the old rows are not
        // counted and today's two stay under the cap.
        for (int i = 0; i < 2; i++) {
            db.addHistory(today);
            db.addHistory("19990101");
        }
        MainScreen main = start();
        View banner = main.findViewById(R.id.startAppBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(StartAppAd.autoInterstitial);
        banner.performClick();
        // Even after a banner tap, the camera tap still reaches showAd, so the cap is not yet
        // reached.
        main.findViewById(R.id.camera).performClick();
        assertNotNull(StartAppAd.shownListener);
        assertFalse(StartAppAd.closed);

        // Simulates a tap on the shown ad; this click of the day is expected to reach the cap, so
        // the next camera tap closes the ad instead.
        StartAppAd.shownListener.adClicked(null);
        // Cleared so the null check below proves the next camera tap never called showAd.
        StartAppAd.shownListener = null;
        main.findViewById(R.id.camera).performClick();
        assertNull(StartAppAd.shownListener);
        assertTrue(StartAppAd.closed);

        // A fresh launch reads today's count again; at the cap the banner is gone and auto
        // interstitials are off.
        MainScreen next = start();
        assertEquals(View.GONE, next.findViewById(R.id.startAppBanner).getVisibility());
        assertFalse(StartAppAd.autoInterstitial);
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreOnlyOnline() {
        MainScreen main = start();
        // clickMenuItem calls onOptionsItemSelected directly; the shadow network starts connected,
        // so both items open the store.
        shadowOf(main).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lanlato.funnyfacemaker", rate.getDataString());
        shadowOf(main).clickMenuItem(R.id.action_more);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(main.getString(R.string.play_more_apps), more.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) main.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MainScreen's connectivity check fails and the rate item only
        // toasts; the cleared queue then proves nothing started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void privacyOutsideTheEeaOnlyToasts() {
        MainScreen main = start();
        // Under the US locale the privacy item toasts and builds no dialog at all.
        shadowOf(main).clickMenuItem(R.id.action_protection);
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentDialogStoresTheAnswerAndTellsStartApp() {
        // Germany is in the stub's EEA list, so a launch with UNKNOWN status opens the consent
        // dialog at once.
        Locale.setDefault(Locale.GERMANY);
        MainScreen main = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(main).getConsentStatus());
        assertNull(StartAppSDK.userConsent);
        // The answer lands in SharedPreferences, which the second launch below relies on.
        dialog.findViewById(R.id.btn_eu_consent_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        assertEquals(false, StartAppSDK.userConsent);

        MainScreen next = start();
        // With an answer stored, the second launch opens no new dialog, so only the first has been
        // shown; the privacy item then reopens it and "yes" overwrites the earlier answer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shadowOf(next).clickMenuItem(R.id.action_protection);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_eu_consent_yes).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(next).getConsentStatus());
        assertEquals(true, StartAppSDK.userConsent);
    }

    @Test
    public void requestsOnlyMissingPermissions() {
        // Nothing is granted on a fresh run, so all six are requested together under code 1001.
        PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Once all six are granted, a new launch requests none at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
