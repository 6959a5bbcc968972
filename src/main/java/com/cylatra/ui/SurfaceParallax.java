/*
 * Turns accelerometer readings into a two-axis parallax position clamped to [-1, 1]. The sensor
 * listener only stores the latest raw values. Each run() low-pass filters them, takes the change
 * since the previous run, damps it and adds it to the accumulated position, then passes that
 * position to the registered observer. registerSensors only starts listening when the parallax
 * state is non-zero, so setParallaxState must be called first. Successful registering and
 * unregistering both reset the position to zero and notify the observer.
 */
package com.cylatra.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SurfaceParallax implements Runnable {
  //parallax support
  private OnParallaxDataChangeListener mObserver;
  private SensorManager mSensorManager;
  private Sensor mSensorAccelerometer;
  /**
   * Filtered X and Z readings from the previous run, used to compute the per-run deltas.
   */
  private float[] mLastGravity = new float[2];
  private float mSensorX;
  private float mSensorY;
  private float[] mEventData;
  /**
   * Running low-pass output for the three accelerometer axes, updated in place.
   */
  private float[] mAccelFilter = new float[3];
  private int mParallaxState;

  public SensorEventListener mSensorListener = new SensorEventListener() {
    public void onSensorChanged(SensorEvent event) {
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        // The values are cloned so that later sensor events cannot change the array that run()
        // reads.
        mEventData = event.values.clone();
      }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
  };

  public void registerObserver(final OnParallaxDataChangeListener listener) {
    this.mObserver = listener;
  }

  public SurfaceParallax setParallaxState(int state) {
    mParallaxState = state;
    return this;
  }

  public float getSensorX() {
    return mSensorX;
  }

  public float getSensorY() {
    return mSensorY;
  }

  public void registerSensors(Context context) {
    if (context == null) {
      return;
    }
    if (mSensorManager == null) {
      mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    if (mSensorManager == null) {
      return;
    }

    if (mSensorAccelerometer == null) {
      mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    // Without an accelerometer, or with parallax off, no listener is registered and the position
    // keeps its last value.
    if (mSensorAccelerometer == null || mParallaxState == 0) {
      return;
    }

    mSensorX = 0;
    mSensorY = 0;
    if (mObserver != null) {
      mObserver.onDataChanged(0, 0);
    }

    mSensorManager.registerListener(mSensorListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_GAME);
  }

  public void unregisterSensors(Context context) {
    if (context == null) {
      return;
    }

    if (mSensorManager == null) {
      // The manager is looked up here as well, in case registerSensors never obtained it.
      mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    if (mSensorManager == null) {
      return;
    }

    mSensorManager.unregisterListener(mSensorListener);

    mSensorX = 0;
    mSensorY = 0;
    if (mObserver != null) {
      mObserver.onDataChanged(0, 0);
    }
  }

  /**
   * Exponential smoothing: each output moves 13% of the way toward the input, e.g. from 0 toward
   * 10 it becomes 1.3, then 2.431. A null output array makes the raw input the result.
   */
  private float[] filterData(float[] input, float[] output) {
    if (output == null) {
      return input;
    }
    for (int i = 0; i < input.length; i++) {
      output[i] = output[i] + 0.13f * (input[i] - output[i]);
    }
    return output;
  }

  public void run() {
    updateSensorData(mEventData);
  }

  private void updateSensorData(float[] mEventData) {
    if (mEventData != null) {
      mAccelFilter = filterData(mEventData, mAccelFilter);
      float currentX = mAccelFilter[0];
      // The accelerometer's Z axis (index 2) drives the vertical value, and X (index 0) drives the
      // horizontal one.
      float currentY = mAccelFilter[2];

      float deltaX = currentX - mLastGravity[0];
      float deltaY = currentY - mLastGravity[1];

      mLastGravity[0] = currentX;
      mLastGravity[1] = currentY;

      // Deltas above 1 are treated as jolts and deltas below 0.01 as noise, and both become zero.
      // The rest are damped, X by half and Y by a fifth, so a Y delta of 0.5 adds 0.1.
      deltaX = Math.abs(deltaX) > 1 || Math.abs(deltaX) < 0.01 ? 0.0f : deltaX;
      deltaY = Math.abs(deltaY) > 1 || Math.abs(deltaY) < 0.01 ? 0.0f : deltaY;
      deltaX = deltaX / 2.0f;
      deltaY = deltaY / 5.0f;

      mSensorX += deltaX;
      mSensorY += deltaY;
      // The position saturates at the limits, so further tilt in the same direction has no effect
      // until the tilt reverses.
      if (mSensorX < -1) {
        mSensorX = -1;
      }
      if (mSensorX > 1) {
        mSensorX = 1;
      }
      if (mSensorY < -1) {
        mSensorY = -1;
      }
      if (mSensorY > 1) {
        mSensorY = 1;
      }

      if (mObserver != null) {
        mObserver.onDataChanged(mSensorX, mSensorY);
      }
    }
  }

  /**
   * Gets the clamped position after each processed reading, plus the zero reset on register and
   * unregister.
   */
  public interface OnParallaxDataChangeListener {
    public void onDataChanged(float sensorX, float sensorY);
  }
}
