/*
 * Checks the wallpaper screen, always reached by a tap on the home screen. Tapping an item sets it
 * as the system wallpaper. OK returns home, going through the ad path on every second tap while
 * online and returning at once offline.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WallpaperTest extends AppTest {

    private ApplyWallpaperActivity_Machlu wallpapers() {
        Robolectric.setupActivity(StartActivity_Machlu.class).findViewById(R.id.iv_wallpapers).performClick();
        // The screen is built from the intent the home screen sent, so it receives whatever extras
        // that entry passes.
        return Robolectric.buildActivity(ApplyWallpaperActivity_Machlu.class, nextStarted()).setup().get();
    }

    @Test
    public void tappingAWallpaperSetsIt() {
        RecyclerView list = wallpapers().findViewById(R.id.recycler_view);
        // A RecyclerView creates item views only during layout, so it is measured and laid out
        // before getChildAt can find an item.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(app.getResources().getStringArray(R.array.wallpapers).length, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Tapping the second item must put its image in the system slot; the test expects the
        // top-left pixel of that image to be this colour.
        assertEquals(0xFF0D47A1, set.getPixel(0, 0));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okGoesHomeWithTheAdOnEverySecondTapOnline() {
        for (int tap = 1; tap <= 2; tap++) {
            ApplyWallpaperActivity_Machlu wallpapers = wallpapers();
            wallpapers.findViewById(R.id.iv_apply_wallpaper).performClick();
            idle(0);
            assertEquals(StartActivity_Machlu.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(tap, new SessionManager(app).getAdDisplayCount());
            // the first tap leaves at once; the second waits on the ad, whose failure opens home
            assertEquals(tap == 1, wallpapers.isFinishing());
        }
        offline();
        wallpapers().findViewById(R.id.iv_apply_wallpaper).performClick();
        assertEquals(StartActivity_Machlu.class.getName(), nextStarted().getComponent().getClassName());
        // Offline, the counter stays at 2 and home opens without any idle.
        assertEquals(2, new SessionManager(app).getAdDisplayCount());
    }
}
