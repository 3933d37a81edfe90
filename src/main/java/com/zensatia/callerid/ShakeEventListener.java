package com.zensatia.callerid;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener of a shake: MIN_MOVEMENTS strong movements of the accelerometer, each within
 * MAX_PAUSE of the one before.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Acceleration beyond gravity, in m/s², that counts as a strong movement. */
	private static final float MIN_FORCE = 10f;
	private static final int MIN_MOVEMENTS = 3;
	/** In nanoseconds, the unit of SensorEvent.timestamp. */
	private static final long MAX_PAUSE = 500000000L;

	private OnShakeListener mShakeListener;
	private long mLastMovement;
	private int mMovements;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force < MIN_FORCE) {
			return;
		}
		if (se.timestamp - mLastMovement > MAX_PAUSE) {
			mMovements = 0;
		}
		mLastMovement = se.timestamp;
		if (++mMovements >= MIN_MOVEMENTS) {
			mMovements = 0;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
