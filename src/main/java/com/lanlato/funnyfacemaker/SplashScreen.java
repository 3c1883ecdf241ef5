/*
 * Shows the splash layout over an unrestricted window, waits one second on a background thread,
 * then starts MainScreen and finishes itself so back does not return here.
 */
package com.lanlato.funnyfacemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges and under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Thread mySplash = new Thread() {
            public void run() {
                try {
                    sleep(1000);

                    Intent i  = new Intent(getApplicationContext(), MainScreen.class);
                    startActivity(i);

                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mySplash.start();
    }
}
