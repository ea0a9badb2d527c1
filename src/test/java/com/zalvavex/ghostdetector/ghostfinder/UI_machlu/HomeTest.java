/*
 * Checks the home screen. Each entry opens its screen, and online entries go through an
 * interstitial whose stub load always fails. The menu shares, rates and opens the policy and the
 * stories, and back asks before leaving. The ad counter in SessionManager shows whether an entry
 * went through the ad path.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.FrameLayout;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.MainActivity_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrivacyPolicy_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    private StartActivity_Machlu home() {
        return Robolectric.setupActivity(StartActivity_Machlu.class);
    }

    private String opened() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void adGatedEntryCountsAndOpensWhenTheAdFails() {
        StartActivity_Machlu home = home();
        home.findViewById(R.id.iv_radar).performClick();
        // The stub ad loader posts its no-fill failure to the main thread, so the radar screen
        // opens only after idle(0) lets that failure run; the count of 1 shows that the entry went
        // through the ad path.
        idle(0);
        assertEquals(RadarActivity_Machlu.class.getName(), opened());
        assertEquals(1, new SessionManager(app).getAdDisplayCount());
        idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void entriesOpenAtOnceOffline() {
        offline();
        StartActivity_Machlu home = home();
        // entries and screens are parallel arrays: the button at index i must open the class at
        // the same index.
        int[] entries = {R.id.iv_detector, R.id.iv_radar, R.id.iv_settings, R.id.iv_audio_call, R.id.iv_video_call, R.id.iv_wallpapers};
        Class<?>[] screens = {MainActivity_Machlu.class, RadarActivity_Machlu.class, SettingActivity_Machlu.class,
                SetTimeActivityVoiceCall_Machlu.class, SetTimeActivityVideoCall_Machlu.class, ApplyWallpaperActivity_Machlu.class};
        // Offline, every entry opens at once without any idle, and the ad counter stays at 0.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), opened());
        }
        assertEquals(0, new SessionManager(app).getAdDisplayCount());
    }

    @Test
    public void menuSharesRatesAndOpensPolicyAndStories() {
        StartActivity_Machlu home = home();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        shadowOf(home).clickMenuItem(R.id.rate);
        // Rating first tries the market URI.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        // With checkActivities on, Robolectric fails any start whose intent no activity resolves.
        // The market link therefore fails, and the screen must fall back to the web page, the only
        // intent given a resolver here.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(home).clickMenuItem(R.id.rate);
        assertEquals(web.getDataString(), nextStarted().getDataString());
        // Turned off again so that later starts are recorded without being resolved.
        shadowOf(app).checkActivities(false);

        shadowOf(home).clickMenuItem(R.id.policymenu);
        Intent policy = nextStarted();
        assertEquals(PrivacyPolicy_Machlu.class.getName(), policy.getComponent().getClassName());
        // The screen is built from the very intent the home screen sent, so the check covers its
        // extras as well.
        assertTrue(texts(Robolectric.buildActivity(PrivacyPolicy_Machlu.class, policy).setup().get()).startsWith("Privacy Policy"));

        shadowOf(home).clickMenuItem(R.id.stories);
        Intent stories = nextStarted();
        assertEquals(StoriesActivity_Machlu.class.getName(), stories.getComponent().getClassName());
        assertTrue(texts(Robolectric.buildActivity(StoriesActivity_Machlu.class, stories).setup().get()).contains("The Empty Swing"));
    }

    @Test
    public void exitDialogNoStaysYesFinishes() {
        StartActivity_Machlu home = home();
        idle(3000);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        // The stub native ad never loads, so the ad frame must stay empty.
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.ad_frame)).getChildCount());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
