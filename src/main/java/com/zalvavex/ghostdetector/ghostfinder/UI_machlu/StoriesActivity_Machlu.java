/*
 * Displays the stories screen by inflating its layout, with no further logic; the home menu's
 * stories item opens it.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvavex.ghostdetector.ghostfinder.R;

public class StoriesActivity_Machlu extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_machlu);
    }
}
