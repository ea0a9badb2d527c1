/*
 * Broadcast target that opens the matching incoming-call screen when a timed call fires.
 */
package com.zalvavex.ghostdetector.ghostfinder.Services_machlu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvavex.ghostdetector.ghostfinder.UI_machlu.IncomingVideoCallActivity_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.UI_machlu.IncomingVoiceCallActivity_Machlu;
import com.zalvavex.ghostdetector.ghostfinder.Utils_machlu.TinyDB;

/**
 * Opens the incoming call screen of the stored call type: 1 voice, 2 video.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any value but 2, including 0 when no type was ever stored, opens the voice call.
        Class<?> screen = new TinyDB(context).getCalltime_type() == 2
                ? IncomingVideoCallActivity_Machlu.class : IncomingVoiceCallActivity_Machlu.class;
        // NEW_TASK is needed because a receiver's context is not an activity.
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
