/*
 * Reads its bitmap from a static field rather than from the starting Intent, so
 * MainScreen.thumbnail must be set before this activity starts.
 */
package com.lanlato.funnyfacemaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the photo MainScreen picked, handed over through MainScreen.thumbnail.
 */
public class Imageeditor extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageeditor);
        ImageView photo = findViewById(R.id.photo);
        photo.setImageBitmap(MainScreen.thumbnail);
    }
}
