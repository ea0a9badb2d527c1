/*
 * Follows the real launch path by reading the launcher activity from the manifest, and checks
 * where the stored agreement flag sends it.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: the launcher of the manifest, then the terms on a first launch, the home screen once agreed. */
public class LaunchTest extends AppTest {

    private String launchAndFollow() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash class is looked up from the launch intent instead of being named, so the test
        // follows whichever activity the manifest marks as the launcher.
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(splash, launcher).setup().get();
        idle(6100);
        assertTrue(activity.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void launcherOpensTermsUntilAgreedThenHome() throws Exception {
        assertEquals(AgreementActivity_Machlu.class.getName(), launchAndFollow());
        // Storing the agreement switches the second launch to the home screen.
        PrefsUtil.userIsAgreed(app);
        assertEquals(StartActivity_Machlu.class.getName(), launchAndFollow());
    }
}
