/*
 * Checks the radar screen. With a magnetometer, each reading moves the gauge to the field's
 * magnitude, and the listener is gone once the screen is destroyed; without one, start shows a
 * toast and closes.
 */
package com.zalvavex.ghostdetector.ghostfinder.UI_machlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.github.anastr.speedviewlib.SpeedView;
import com.zalvavex.ghostdetector.ghostfinder.AppTest;
import com.zalvavex.ghostdetector.ghostfinder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class RadarTest extends AppTest {

    @Test
    public void magnetometerReadingsMoveTheGauge() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors, so the magnetometer is added before
        // the screen is built and looks for it.
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetometer);
        ActivityController<RadarActivity_Machlu> screen = Robolectric.buildActivity(RadarActivity_Machlu.class).setup();
        RadarActivity_Machlu radar = screen.get();
        radar.findViewById(R.id.iv_start).performClick();
        SpeedView gauge = radar.findViewById(R.id.speedView);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{20.4f, -30.6f, 10.2f}).build());
        // Each axis is rounded before the magnitude is taken: 20.4, -30.6 and 10.2 become 20, -31
        // and 10, giving the square root of 1461, about 38.22. Without rounding the result would
        // be about 38.17, outside the 0.001 tolerance.
        assertEquals(Math.sqrt(20 * 20 + 31 * 31 + 10 * 10), gauge.getSpeed(), 0.001);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0f, 0f, 45f}).build());
        assertEquals(45, gauge.getSpeed(), 0.001);

        radar.onBackPressed();
        screen.pause().stop().destroy();
        // After back and a full teardown, the screen must no longer be listening.
        assertFalse(shadowOf(sensors).hasListener(radar));
    }

    @Test
    public void withoutAMagnetometerStartSaysNotSupportedAndCloses() {
        RadarActivity_Machlu radar = Robolectric.setupActivity(RadarActivity_Machlu.class);
        // No sensor is added here, so start finds no magnetometer.
        radar.findViewById(R.id.iv_start).performClick();
        assertEquals("NOT SUPPORTED", ShadowToast.getTextOfLatestToast());
        assertTrue(radar.isFinishing());
    }
}
