/*
 * Wraps the device orientation sensor and passes the azimuth to one callback. start() gets the
 * sensor service and registers at UI rate. onSensorChanged forwards only moves larger than one
 * degree. stop() unregisters.
 */
package com.brivanor.banya.map.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Description: 地图方向传感器监听器
 */
public class MapOrientationListener implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Last azimuth reported. It starts at 0, so the first reading is sent only if it is more than
     * one degree from 0.
     */
    private float lastX;
    private OnMapOrientationListener onMapOrientationListener;

    public MapOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Without an orientation sensor nothing is registered and no callback fires.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        // sensorManager is assigned only in start(), so start() must run first.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[SensorManager.DATA_X];
            // 变化超过1度才通知
            if (Math.abs(x - lastX) > 1.0) {
                lastX = x;
                if (onMapOrientationListener != null)
                    onMapOrientationListener.onOrientationChanged(lastX);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 地图方向变化监听器设置
     *
     * @param onMapOrientationListener OnMapOrientationListener
     */
    public void setOnMapOrientationListener(OnMapOrientationListener onMapOrientationListener) {
        this.onMapOrientationListener = onMapOrientationListener;
    }

    /**
     * 方向变化Listener
     */
    public interface OnMapOrientationListener {
        void onOrientationChanged(float x);
    }
}
