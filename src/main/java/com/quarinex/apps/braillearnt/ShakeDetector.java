package com.quarinex.apps.braillearnt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The ShakeDetector class uses sensor readings to detect if a shake has struck.
 */

public class ShakeDetector implements SensorEventListener {

    // Time after the last shake at which the shake count is reset
    private static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 3000;

    // Minimum time between two counted shakes
    private static final int MIN_TIME_BETWEEN_SHAKES = 500;

    // Time when the last shake was counted
    private long LastDirectionChange;

    //How many consecutive shakes have been made
    private int DirectionChangeCount;

    //OnShakeListener that will be notified when the shake is detected
    private OnShakeListener listener;


    /**
     * A static constant containing the threshold for
     * detecting a shake on the phone.
     * <p>
     * The threshold is in g-force; a reading above it
     * triggers a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.1f;

    // A method to add a listener.
    public void setListener(OnShakeListener onShakeListener) {
        // Only one listener is held; setting a new one replaces the old, and null stops all
        // detection.
        listener = onShakeListener;
    }

    /**
     * Interface for the OnShakeListener to distinguish if a shake has occurred.
     */
    public interface OnShakeListener {
        void onShake(int count);
    }

    /**
     * Listener method for the class to detect changes on the device's sensor.
     *
     * @param sensorEvent The newly changed detected input values of the sensor.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // With no listener the readings are skipped completely and the timing state does not
        // change.
        if (listener != null) {

            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            // Normalise each axis by gravity.

            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // Magnitude in g; a device at rest reads about 1.0, so 2.1 means roughly twice the
            // force of gravity.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > SHAKE_THRESHOLD) {
                long now = System.currentTimeMillis();
                // Ignore shake if within half a second.
                if (LastDirectionChange + MIN_TIME_BETWEEN_SHAKES > now) {
                    return;
                }
                // Reset the shake count after three seconds of no shaking.
                if (LastDirectionChange + MAX_PAUSE_BETWEEN_DIRECTION_CHANGE < now) {
                    DirectionChangeCount = 0;
                    LastDirectionChange = now;
                    DirectionChangeCount++;
                    listener.onShake(DirectionChangeCount);
                } else {
                    // Shakes within the 3 s window keep adding to the count, which is passed to
                    // the listener on every counted shake.
                    LastDirectionChange = now;
                    DirectionChangeCount++;
                    listener.onShake(DirectionChangeCount);
                }
            }

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Not used.
    }

}
