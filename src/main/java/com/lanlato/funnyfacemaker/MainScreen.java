/*
 * Lets the user take a camera photo or pick an image, keeps the decoded bitmap in the static
 * thumbnail and opens Imageeditor. onCreate reads today's history count from DbHelper under a
 * yyyyMMdd key. While that count is three or less, StartApp auto interstitials, the banner and the
 * interstitial shown after each pick stay active; above three they are switched off. Every banner
 * or interstitial click adds history for the date and reloads count. The Consent SDK status, from
 * storage or the EEA dialog, is passed to StartApp through setUserConsent, and the options menu
 * opens store pages or reopens that dialog.
 */
package com.lanlato.funnyfacemaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanlato.funnyfacemaker.database.DbHelper;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class MainScreen extends AppCompatActivity {
    ImageView camera;
    ImageView gallery;
    ImageButton play;
    /**
     * Request code for the camera intent; onActivityResult matches on it to read the bitmap from
     * the "data" extra.
     */
    int CAMERA_PIC_REQUEST = 100;
    /**
     * Request code for the image picker; onActivityResult matches on it to open the returned
     * content URI.
     */
    int SELECT_PHOTO = 200;
    Uri selectedImageUri;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = MainScreen.class.getSimpleName();
    private Banner banner;
    /**
     * Set by each consent branch before showPersonalizedAds or showNonPersonalizedAds runs, and
     * read by them to decide whether to write the status back. It starts false, so a first call to
     * showPersonalizedAds writes PERSONALIZED.
     */
    private boolean mShowNonPersonalizedAdRequests;
    private AlertDialog mEuDialog;
    private Toolbar toolbar;
    public static Boolean bool = false;
    /**
     * Static, so it is shared across instances and can be reached from other classes. Each
     * successful result replaces it just before Imageeditor is started.
     */
    public static Bitmap thumbnail;

    private StartAppAd startAppAd;
    private DbHelper db;
    /**
     * Assigned once in onCreate and used as the key for every history read and write, so clicks
     * are grouped per calendar day.
     */
    private String date = null;
    /**
     * Today's history count. A value of 3 or less lets ads run; 4 or more turns them off.
     */
    private int count=0;




    /**
     * Acts only on RESULT_OK, so a cancelled camera or picker leaves thumbnail as it was and opens
     * no editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_PIC_REQUEST) {
                // With no output URI given, the camera app returns a small preview bitmap in the
                // "data" extra, and that bitmap becomes the thumbnail.
                thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");
                startActivity(new Intent(MainScreen.this, Imageeditor.class));
            } else if (requestCode == SELECT_PHOTO) {
                try {
                    selectedImageUri = imageReturnedIntent.getData();
                    // The picker returns a content URI, so the bytes are read through the
                    // ContentResolver rather than a file path.
                    InputStream stream = getContentResolver().openInputStream(selectedImageUri);
                    thumbnail = BitmapFactory.decodeStream(stream);
                    stream.close();
                    startActivity(new Intent(MainScreen.this, Imageeditor.class));
                    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

                } catch (IOException e) {
                    // If the picked URI cannot be opened or closed, the editor is not started.
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * On API 23 and above, checks six permissions at run time, gathers those not granted and asks
     * for all of them in one system prompt with request code 1001. Below API 23 it does nothing,
     * because permissions are granted at install there.
     */
    private void checkPermissionForSDK() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Manifest here is the imported android.Manifest. A single-type import shadows the
            // same-package Manifest class.
            int permission_write_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Logs the raw check result: 0 for PERMISSION_GRANTED, -1 for PERMISSION_DENIED.
            Log.e("LogPermission",permission_write_storage+"/m");
            int permission_internet = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
            Log.e("LogPermission",permission_internet+"/m");
            int permission_network = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
            Log.e("LogPermission",permission_network+"/m");
            int permission_camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA  );
            Log.e("LogPermission",permission_camera+"/m");
            int permission_access_wifi = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE  );
            Log.e("LogPermission",permission_access_wifi+"/m");
            int permission_read_external_file = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE  );
            Log.e("LogPermission",permission_read_external_file+"/m");

            ArrayList<String> missingPermissions = new ArrayList<String>();
            if(permission_write_storage != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if( permission_internet != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.INTERNET);
            }
            if( permission_network != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }

            if( permission_camera != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.CAMERA);
            }
            if( permission_access_wifi != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if( permission_read_external_file != PackageManager.PERMISSION_GRANTED){
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // A prompt is shown only if something is missing. For example, with only CAMERA
            // denied, the request array is just that one permission.
            if(missingPermissions.size() > 0){
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 1001);

            }
        }


    }

    /**
     * count must be loaded before the StartApp setup, because the choice between enabling and
     * disabling auto interstitials depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DbHelper(MainScreen.this);
        Date now = new Date();
        // Gives an eight-digit year-month-day string, so a new day starts a fresh count.
        date = (String) DateFormat.format("yyyyMMdd", now);
        count = db.countHistory(date);
        StartAppSDK.init(this, "YOUR_STARTAPP_SDK_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(MainScreen.this);
        // The threshold is inclusive: with count 3, auto interstitials are enabled; with count 4,
        // they are disabled.
        if(count<=3){
            StartAppAd.enableAutoInterstitial();
        }
        else{
            StartAppAd.disableAutoInterstitial();
        }

        // This must run before setContentView, or the framework throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scree);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        checkPermissionForSDK();
        checkForConsent();
        // The status is read again after checkForConsent. UNKNOWN means the consent dialog is
        // showing, so nothing is stored or reported until it is answered.
        final ConsentStatus consentStatus =
                ConsentInformation.getInstance(MainScreen.this).getConsentStatus();
        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
            showNonPersonalizedAds();
        } else if (!consentStatus.equals(ConsentStatus.UNKNOWN)) {
            showPersonalizedAds();

        }
        gallery = findViewById(R.id.gallery);
        camera = findViewById(R.id.camera);
        play = findViewById(R.id.Start);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the camera action, but setAction then replaces it with
                // ACTION_GET_CONTENT. What launches is a content picker limited to image types.
                Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                // The interstitial is attempted right after the picker launches;
                // displayInterstitial decides from count whether it shows.
                displayInterstitial();


            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera_intent, CAMERA_PIC_REQUEST);
                displayInterstitial();
            }
        });
        banner = findViewById(R.id.startAppBanner);
        banner.setBannerListener(new BannerListener(){

            @Override
            public void onReceiveAd(View view) {


            }

            @Override
            public void onFailedToReceiveAd(View view) {

            }

            // Records the click and refreshes count at once, so the next displayInterstitial sees
            // the new value. The banner itself is hidden only by the check in onCreate.
            @Override
            public void onClick(View view) {
                db.addHistory(date);
                count = db.countHistory(date);

            }
        });
        // Hides the banner when today's count is already above three at the time the screen is
        // created.
        if(count>3){
            banner.hideBanner();
        }
    }

    /**
     * Shows a StartApp interstitial while count is three or less and records a history entry when
     * the user clicks it. Above the limit, it calls close on the ad object instead of showing
     * anything.
     */
    public void displayInterstitial() {
        if(count<=3) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {

                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {
                    // Same bookkeeping as the banner click: add a row for today, then reload count
                    // from the database.
                    db.addHistory(date);
                    count = db.countHistory(date);

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                }
            });
        }
        else{
            startAppAd.close();
        }
    }



    /**
     * Reports whether an active network exists and is connected. getActiveNetworkInfo returns null
     * when there is none, and the null check turns that into false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:

                // Without a network, both store options show a toast and still return true, so the
                // item counts as handled.
                if (isNetworkAvailable()) {
                    final String appPackageName = getPackageName();
                    try {
                        // The market scheme is handled by an installed store app. If none is
                        // installed, ActivityNotFoundException falls through to the web URL below.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        return true;
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        return true;
                    }
                } else {
                    Toast.makeText(this, "Please Check your Network Connexion", Toast.LENGTH_SHORT).show();
                    return true;
                }

            case R.id.action_more:
                if (isNetworkAvailable()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.play_more_apps))));

                    return true;
                } else {
                    Toast.makeText(this, "Please Check your Network Connexion", Toast.LENGTH_SHORT).show();

                    return true;
                }

            case R.id.action_protection:
                // The privacy option works only when the Consent SDK places the request in the EEA
                // or cannot tell. The dialog opens without a close button, so the user must
                // choose.
                if(ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    showMyConsentDialog(false);
                } else{
                    Toast.makeText(MainScreen.this,"This option is available only for European Users",Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Acts on the stored consent status. PERSONALIZED and NON_PERSONALIZED go straight to
     * StartApp. UNKNOWN opens the dialog inside the EEA; outside it, the user gets personalized
     * ads, and because the flag is still false, PERSONALIZED is saved.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        ConsentStatus consentStatus = consentInformation.getConsentStatus();

        switch (consentStatus){
            case PERSONALIZED:
                Log.d(TAG, "Showing Personalized ads");
                mShowNonPersonalizedAdRequests = false;

                showPersonalizedAds();
                return;
            case NON_PERSONALIZED:
                Log.d(TAG, "Showing Non-Personalized ads");
                mShowNonPersonalizedAdRequests = true;
                showNonPersonalizedAds();
                return;
            case UNKNOWN:
                Log.d(TAG, "Requesting Consent");
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    showMyConsentDialog(false);
                } else {
                    showPersonalizedAds();
                }
                return;
        }

    }

    /**
     * Builds a non-cancelable dialog from eu_consent, so back and outside taps do not dismiss it.
     * When showCancel is true, a close button with a null listener only dismisses the dialog and
     * changes no consent.
     */
    public void showMyConsentDialog( boolean showCancel)
    {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        View euConsentView = getLayoutInflater().inflate(R.layout.eu_consent, null);

        alertDialog.setView(euConsentView)
                .setCancelable(false);

        if(showCancel){
            alertDialog.setPositiveButton(R.string.dialog_close, null);
        }


        mEuDialog = alertDialog.create();
        mEuDialog.show();

        // The buttons are looked up on the inflated view itself, which already exists whether or
        // not the dialog has been shown.
        Button btn_eu_consent_yes = euConsentView.findViewById(R.id.btn_eu_consent_yes);
        Button btn_eu_consent_no = euConsentView.findViewById(R.id.btn_eu_consent_no);

        /// if is clicked yes
        btn_eu_consent_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mEuDialog.cancel();
                Toast.makeText(MainScreen.this,getString(R.string.thank_you),Toast.LENGTH_SHORT).show();
                // The choice is saved in ConsentInformation, so later checkForConsent calls skip
                // the dialog.
                ConsentInformation.getInstance(MainScreen.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                // The flag is cleared before showPersonalizedAds, so that method writes
                // PERSONALIZED again and sends true to StartApp.
                mShowNonPersonalizedAdRequests = false;
                showPersonalizedAds();



            }
        });
        /// if is clicked no
        btn_eu_consent_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(MainScreen.this,getString(R.string.thank_you),Toast.LENGTH_SHORT).show();

                ConsentInformation.getInstance(MainScreen.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                // The flag is set before showNonPersonalizedAds, so that method writes
                // NON_PERSONALIZED again and sends false to StartApp.
                mShowNonPersonalizedAdRequests = true;
                showNonPersonalizedAds();


            }
        });
    }

    /**
     * Saves PERSONALIZED only when the flag is false, then reports consent as granted to StartApp
     * under the "pas" type, with the current time in milliseconds.
     */
    private void showPersonalizedAds() {
        if(!mShowNonPersonalizedAdRequests) {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        }
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                true);

    }


    /**
     * Mirrors showPersonalizedAds: it saves NON_PERSONALIZED only when the flag is true, then
     * reports consent as refused to StartApp.
     */
    private void showNonPersonalizedAds() {
        if(mShowNonPersonalizedAdRequests) {
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        }

        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                false);
    }
}
