/*
 * Shows the preference screen inflated from the preferences resource. Each change is written
 * straight to the preferences that the wallpaper engine listens to.
 */
package com.calteto.halloweenscrollpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings: the transition a swipe plays and whether pages are cropped. Both are
 * stored in the default SharedPreferences, where the wallpaper engine reads them.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
