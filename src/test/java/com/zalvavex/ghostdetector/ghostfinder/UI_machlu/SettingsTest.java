/*
 * Checks the settings switches. Taps flip the flags stored in TinyDB, the switch images follow
 * those flags, the on and off images stay distinct when drawn, and the stored state shows again
 * when the screen is reopened offline.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which drawnAt depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

    private static int shown(SettingActivity_Machlu settings, int id) {
        // Reads which drawable resource the image was created from, so a switch's state can be
        // checked without drawing it.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The colour that the switch's image, with its filter, shows at x (its images are 64 by 32). */
    private static int drawnAt(SettingActivity_Machlu settings, int id, int x) {
        Drawable image = ((ImageView) settings.findViewById(id)).getDrawable();
        Bitmap drawn = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // A drawable's bounds start out empty, so without this step it would draw nothing into the
        // bitmap.
        image.setBounds(0, 0, 64, 32);
        image.draw(new Canvas(drawn));
        return drawn.getPixel(x, 16);
    }

    @Test
    public void switchesFlipTheStoredFlagsAndSurviveReopening() {
        SettingActivity_Machlu settings = Robolectric.setupActivity(SettingActivity_Machlu.class);
        assertEquals(R.drawable.switch_off, shown(settings, R.id.iv_background_voice));
        settings.findViewById(R.id.iv_background_voice).performClick();
        settings.findViewById(R.id.iv_computer_voice).performClick();
        // Two taps return the computer voice switch to its starting state, which the test expects
        // to be off.
        settings.findViewById(R.id.iv_computer_voice).performClick();
        assertTrue(new TinyDB(app).getIsBGMusic());
        assertFalse(new TinyDB(app).getIsComputerVoice());
        assertEquals(R.drawable.switch_on, shown(settings, R.id.iv_background_voice));
        // on and off keep their own colours under the filter, not one white for both
        assertNotEquals(drawnAt(settings, R.id.iv_background_voice, 48), drawnAt(settings, R.id.iv_computer_voice, 16));

        settings.findViewById(R.id.iv_back).performClick();
        // Online, back goes through the ad path, so idle(0) lets the stub's posted no-fill failure
        // run before the finish check; offline, below, back finishes without it.
        idle(0);
        assertTrue(settings.isFinishing());

        offline();
        SettingActivity_Machlu reopened = Robolectric.setupActivity(SettingActivity_Machlu.class);
        assertEquals(R.drawable.switch_on, shown(reopened, R.id.iv_background_voice));
        assertEquals(R.drawable.switch_off, shown(reopened, R.id.iv_computer_voice));
        reopened.findViewById(R.id.iv_back).performClick();
        assertTrue(reopened.isFinishing());
    }
}
