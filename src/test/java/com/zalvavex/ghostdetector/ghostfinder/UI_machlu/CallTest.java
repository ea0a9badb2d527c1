/*
 * Drives the fake-call screens. A timer tap starts MyService with a delay, the service broadcasts
 * to AlarmReceiver once the delay has passed, and the receiver opens the incoming call screen in a
 * new task. Other tests check the instant call, its click sound, and how the voice and video call
 * screens answer, decline and close.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.R;
import com.zalvavex.ghostdetector.ghostfinder.Services_machlu.AlarmReceiver;
import com.zalvavex.ghostdetector.ghostfinder.Services_machlu.MyService;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class CallTest extends AppTest {

    /** Taps a timer button, runs the service that it starts and delivers the broadcast that the service sends. */
    private Intent timedCall(Class<? extends Activity> screen, int button, long timesec) {
        Activity activity = Robolectric.setupActivity(screen);
        activity.findViewById(button).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals(timesec, service.getLongExtra("timesec", 0));
        // Robolectric records a started service without running it, so the test builds MyService
        // from the recorded intent and delivers the start command itself.
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        // Idling one step short and then one more pins the delay exactly: in the voice case
        // nothing is broadcast after idle(9499), and the alarm appears after idle(1).
        idle(timesec - 1);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        idle(1);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(AlarmReceiver.class.getName(), broadcasts.get(0).getComponent().getClassName());
        new AlarmReceiver().onReceive(app, broadcasts.get(0));
        Intent incoming = nextStarted();
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the one a receiver is given.
        assertTrue((incoming.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return incoming;
    }

    @Test
    public void timedVoiceCallRingsAfterItsDelay() {
        Intent incoming = timedCall(SetTimeActivityVoiceCall_Machlu.class, R.id.iv_ten, 9500);
        // TinyDB records which kind of call was timed: 1 for the voice screen here, 2 for the
        // video screen below.
        assertEquals(1, new TinyDB(app).getCalltime_type());
        assertEquals(IncomingVoiceCallActivity_Machlu.class.getName(), incoming.getComponent().getClassName());
    }

    @Test
    public void instantCallClicksOnlyWithComputerVoice() {
        for (boolean computerVoice : new boolean[]{true, false}) {
            new TinyDB(app).setIsComputerVoice(computerVoice);
            SetTimeActivityVoiceCall_Machlu screen = Robolectric.setupActivity(SetTimeActivityVoiceCall_Machlu.class);
            screen.findViewById(R.id.iv_instant_call).performClick();
            assertEquals(IncomingVoiceCallActivity_Machlu.class.getName(), nextStarted().getComponent().getClassName());
            // The click player is a private field, so it is read by reflection; it must be playing
            // only when the computer voice is on.
            assertEquals(computerVoice, ReflectionHelpers.<MediaPlayer>getField(screen, "buttonClickMp").isPlaying());
        }
    }

    @Test
    public void timedVideoCallOpensTheVideoScreen() {
        Intent incoming = timedCall(SetTimeActivityVideoCall_Machlu.class, R.id.iv_five, 4500);
        assertEquals(2, new TinyDB(app).getCalltime_type());
        assertEquals(IncomingVideoCallActivity_Machlu.class.getName(), incoming.getComponent().getClassName());
    }

    @Test
    public void answerPlaysTheGhostAndDeclineOrTheClipsEndCloses() {
        IncomingVoiceCallActivity_Machlu voice = Robolectric.setupActivity(IncomingVoiceCallActivity_Machlu.class);
        MediaPlayer ring = voice.getPlayer();
        assertTrue(ring.isPlaying());
        voice.findViewById(R.id.iv_answer).performClick();
        // Answering replaces the ringtone player with another one that plays the call, so the
        // returned player must differ and must still be playing.
        assertNotEquals(ring, voice.getPlayer());
        assertTrue(voice.getPlayer().isPlaying());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_in_call).getVisibility());
        // The screen must close on its own within idle(1000), which the test ties to the end of
        // the clip.
        idle(1000);
        assertTrue(voice.isFinishing());

        IncomingVoiceCallActivity_Machlu declined = Robolectric.setupActivity(IncomingVoiceCallActivity_Machlu.class);
        declined.findViewById(R.id.iv_decline).performClick();
        assertTrue(declined.isFinishing());

        IncomingVideoCallActivity_Machlu video = Robolectric.setupActivity(IncomingVideoCallActivity_Machlu.class);
        video.findViewById(R.id.iv_answer).performClick();
        VideoView clip = video.findViewById(R.id.video_view);
        // The clip must point at the raw ghost video resource, so its URI has to end with that
        // resource id.
        assertTrue(shadowOf(clip).getVideoURIString().endsWith("/" + R.raw.ghost_video));
        assertTrue(clip.isPlaying());
        video.findViewById(R.id.iv_end).performClick();
        assertTrue(video.isFinishing());
    }
}
