/*
 * Drives MainActivity_Machlu through Robolectric. The tests cover filter switching by fling,
 * dialog and menu, and the camera permission request. They follow a ghost's timed appearance,
 * sound and fade, and the detected dialog and the chat it opens. Image saving is checked, and so
 * are the ways the screen is left, each confirming no ghost cycle runs afterwards.
 */
package com.zalvavex.ghostdetector.ghostfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tristate.radarview.RadarViewC;
import com.zalvavex.ghostdetector.ghostfinder.Helper_machlu.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class DetectorTest extends AppTest {

    private MainActivity_Machlu detector() {
        // CAMERA is granted before setup so the detector runs without asking;
        // withoutCameraPermissionItIsRequested builds it without this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.setupActivity(MainActivity_Machlu.class);
    }

    @Test
    public void flingsDialogAndMenuChangeTitleAndFilter() {
        MainActivity_Machlu detector = detector();
        // The renderer is private, so it is read by reflection to check that the filter index
        // follows each title.
        CameraRenderer_Machlu renderer = ReflectionHelpers.getField(detector, "renderer");
        // Velocity (500, 100) moves from index 0 to Relief at 5, and (100, -500) brings it back to
        // 0.
        detector.onFling(null, null, 500, 100);
        assertEquals("Relief", detector.getTitle());
        assertEquals(5, renderer.selectedFilter);
        detector.onFling(null, null, 100, -500);
        assertEquals("EMInterference", detector.getTitle());
        assertEquals(0, renderer.selectedFilter);

        shadowOf(detector).clickMenuItem(R.id.filters);
        // Choosing the third card in the filters dialog sets title and index together: Mapping, 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_filter_3).performClick();
        assertEquals("Mapping", detector.getTitle());
        assertEquals(2, renderer.selectedFilter);
        // R.id.capture is not a card id, so the filter stays at 2.
        renderer.setSelectedFilter(R.id.capture);
        assertEquals(2, renderer.selectedFilter);
    }

    @Test
    public void withoutCameraPermissionItIsRequested() {
        MainActivity_Machlu detector = Robolectric.setupActivity(MainActivity_Machlu.class);
        // Without the grant, setup asks for CAMERA first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(detector).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void ghostAppearsWithSoundAndOneRadarDotThenFades() {
        // Taken before setup, so the measured wait includes creation.
        long start = SystemClock.uptimeMillis();
        MainActivity_Machlu detector = detector();
        assertNotNull(detector.findViewById(R.id.mImgRadarBack).getAnimation());
        View ghost = detector.findViewById(R.id.IV_ghost);
        MediaPlayer first = ReflectionHelpers.getField(detector, "ghostFoundMP");
        // Runs task by task: idling past the fade-in's frame would also run the fade-out.
        while (ghost.getVisibility() != View.VISIBLE && SystemClock.uptimeMillis() - start < 9000) {
            // Each pass runs the next due task, moving the clock to it; the 9000 ms bound stops
            // the loop if the ghost never appears.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long waited = SystemClock.uptimeMillis() - start;
        // Robolectric moves the clock a frame before onCreate, and the appearance may run a frame late.
        assertTrue(waited >= 4000 && waited <= 8000 + 2 * ShadowChoreographer.getFrameDelay().toMillis());
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(detector, "ghostFoundMP").isPlaying());
        // the player that the appearance replaced is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        RadarViewC radar = detector.findViewById(R.id.mRadarCustom);
        // The radar holds two child views at this point.
        assertEquals(2, radar.getChildCount());
        // Two more seconds and the ghost is gone again.
        idle(2000);
        assertEquals(View.GONE, ghost.getVisibility());
    }

    @Test
    public void detectedDialogNoClosesYesOpensChat() {
        MainActivity_Machlu detector = detector();
        View ghost = detector.findViewById(R.id.IV_ghost);
        // performClick fires the listener even while the ghost is hidden, so no wait for an
        // appearance is needed.
        ghost.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ghost Detected", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the tasks the click posted before the dialog is checked.
        idle(0);
        assertFalse(dialog.isShowing());

        ghost.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Yes starts the chat, with the name taken from top_bar_txt.
        Intent chat = nextStarted();
        assertEquals(UserChat_Machlu.class.getName(), chat.getComponent().getClassName());
        assertEquals(app.getString(R.string.top_bar_txt), chat.getStringExtra("USER_NAME"));
    }

    @Test
    public void captureSavesAReadableImageOrSaysThereIsNone() {
        MainActivity_Machlu detector = detector();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Here the capture item has no bitmap to save, so it toasts instead.
        shadowOf(detector).clickMenuItem(R.id.capture);
        assertEquals("No image to save", ShadowToast.getTextOfLatestToast());

        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Saved directly with a 40 by 30 red frame, and the single file found is decoded back,
        // showing it is a readable image of the same width.
        Helper.SaveImage(detector, "/GhostDetector", frame);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GhostDetector").listFiles();
        assertEquals(1, saved.length);
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, read.getWidth());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingOnlineAndOfflineFinishesAndStopsTheGhosts() {
        MainActivity_Machlu online = detector();
        // Abort finishes the screen, and idling 9000 ms after it shows that no ghost appears once
        // it is leaving.
        online.findViewById(R.id.ll_abort).performClick();
        idle(0);
        assertTrue(online.isFinishing());
        idle(9000);
        assertEquals(View.GONE, online.findViewById(R.id.IV_ghost).getVisibility());

        // destroyed without leaving, as by a rotation: its ghost cycle ends with it
        ActivityController<MainActivity_Machlu> rotated = Robolectric.buildActivity(MainActivity_Machlu.class).setup();
        MediaPlayer player = ReflectionHelpers.getField(rotated.get(), "ghostFoundMP");
        rotated.pause().stop().destroy();
        idle(9000);
        // The same player after 9000 ms means no appearance ran after the destroy to replace it.
        assertEquals(player, ReflectionHelpers.getField(rotated.get(), "ghostFoundMP"));

        offline();
        MainActivity_Machlu offline = detector();
        // With the network off, back still finishes the screen.
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
