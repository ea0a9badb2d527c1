/*
 * Runs in the foreground with a low-importance notification while a timed call waits. It then
 * sends the broadcast that AlarmReceiver turns into a call screen and stops itself.
 */
package com.zalvavex.ghostdetector.ghostfinder.Services_machlu;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalvavex.ghostdetector.ghostfinder.R;

/**
 * Foreground service of a timed call: waits the "timesec" extra in milliseconds, then sends the
 * broadcast that opens the incoming call screen, and stops.
 */
public class MyService extends Service {
    private static final String CHANNEL_ID = "ghost_call";
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creating a channel that already exists with the same values has no effect, so repeating
        // it on each start changes nothing.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName("Ghost call").build());
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.on)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("A ghost is about to call")
                .build());
        // Runs on the main looper after the delay; a missing timesec extra gives 0, so the call
        // comes on the next pass of the loop.
        handler.postDelayed(() -> {
            sendBroadcast(new Intent(this, AlarmReceiver.class));
            stopSelf();
        }, intent.getLongExtra("timesec", 0));
        // If the process is killed, the service is not restarted, so a waiting call is lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
