/*
 * A process-wide singleton that turns accelerometer readings into shake callbacks. init, callback
 * registration and onResume/onPause each change one piece of state and then call update. update
 * keeps the sensor listener registered only while the resumed flag and a callback are both set,
 * and unregisters it when either goes away. onSensorChanged turns each reading into total
 * acceleration in g and fires the callback when that reaches the threshold, at most once per
 * second. Without an accelerometer, nothing is ever registered.
 */
package com.cyrelia.diagnostic;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.sq.sdk.tool.util.SqLogUtil;

/**
 * Shake detection for the diagnostic assistant: the accelerometer is listened to only while the
 * game is in front (onResume/onPause) and a callback is registered.
 */
public class DiagnosticSensorManager implements SensorEventListener {

    private static final String TAG = "【Diagnostic】";
    /** Acceleration, in g, that counts as a shake. */
    private static final float SHAKE_G = 2.5f;
    /**
     * Minimum gap between two shake callbacks; strong readings inside that gap are dropped.
     */
    private static final long SHAKE_INTERVAL_MS = 1_000;

    public interface SensorChangedCallback {
        void onShake(SensorEvent event);
    }

    private static final DiagnosticSensorManager INSTANCE = new DiagnosticSensorManager();

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private SensorChangedCallback mCallback;
    private boolean mResumed;
    private boolean mListening;
    /**
     * elapsedRealtime of the last shake callback; it starts at 0, so the first strong reading
     * passes the interval check.
     */
    private long mLastShake;

    public static DiagnosticSensorManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mSensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service or a missing default accelerometer leaves mAccelerometer null,
        // which turns update into a no-op until init finds one.
        mAccelerometer = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mAccelerometer == null) {
            SqLogUtil.w(TAG + "没有加速度传感器, 不支持摇一摇");
        }
        update();
    }

    public void registerSensorChangedCallback(SensorChangedCallback callback) {
        mCallback = callback;
        update();
    }

    public void unregisterSensorChangedCallback() {
        mCallback = null;
        update();
    }

    public void onResume() {
        mResumed = true;
        update();
    }

    public void onPause() {
        mResumed = false;
        update();
    }

    private void update() {
        if (mAccelerometer == null) {
            return;
        }
        // mListening records what is registered now, so registerListener and unregisterListener
        // run only when the wanted state changes, never twice in a row.
        boolean listen = mResumed && mCallback != null;
        if (listen && !mListening) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        } else if (!listen && mListening) {
            mSensorManager.unregisterListener(this);
        }
        mListening = listen;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Length of the acceleration vector in units of Earth gravity; a phone at rest reads about
        // 1 g, and x=0, y=0, z=29.4 m/s² gives about 3.0 g, which fires.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (g < SHAKE_G || now - mLastShake < SHAKE_INTERVAL_MS) {
            return;
        }
        mLastShake = now;
        // Copied to a local so that an unregister between the null check and the call cannot leave
        // it null.
        SensorChangedCallback callback = mCallback;
        if (callback != null) {
            callback.onShake(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
