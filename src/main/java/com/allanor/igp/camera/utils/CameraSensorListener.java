package com.allanor.igp.camera.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.allanor.igp.camera.AbstractCameraActivity;

import java.util.List;

/**
 * Watches accelerometer readings and asks the activity to autofocus once the device settles after
 * moving away from the last focus position.
 */
public class CameraSensorListener implements SensorEventListener {

    /**
     * Largest change per axis between two consecutive readings that still counts as not rotating.
     */
    private static float rotateThreshold = 0.2f;

    /**
     * Đặt giá trị ngưỡng không phải là phiên bản bị khoá nét
     */
    private static float normalFocusThreshold = 1.0f;

    /**
     * Not read by any code in this class.
     */
    public static long stableDelayMillis = 190;

    /**
     * Giá trị ngưỡng để xác định đã ổn định hay chưa?
     */
    private static float stableThreshold = 0.4f;

    /**
     * Giá trị ngưỡng dùng khi đang khoá nét
     */
    private static float focusLockThreshold = 0.8f;

    /**
     * Giá trị ngưỡng hiện tại, sẽ ngưỡng này trong trường hợp có focus hay không?
     */
    private static float currentMoveThreshold = 1.0f;

    /**
     * Whether this listener is registered; each instance unregisters what it registered.
     */
    private boolean registered = false;

    /**
     * Tham chiếu tới activity chứa chức năng chụp hình
     */
    private AbstractCameraActivity activity = null;

    private SensorManager sensorManager = null;

    /**
     * Trạng thái hiện tại của Sensor
     */
    private CameraSensorState state = CameraSensorState.NON_STABLE;

    /**
     * Giá trị của sensor được lưu làm mốc ổn định
     */
    private float[] stableValues = null;

    /**
     * Giá trị của sensor khi focus, nếu giá trị hiện tại vượt quá ngưỡng cho trước
     * so với giá trị này thì trục đó được xem là đã dịch chuyển
     */
    private float[] focusValues = null;

    /**
     * Giá trị lần trước đó
     * Dùng để so sánh giá trị lần trước đó với phần cứng
     * Xác định sự chênh lệch giá trị trước đó và hiện tại có đang thay đổi hay không?
     */
    private float[] lastValues = null;

    /**
     * Số lần liên tiếp góc quay không thay đổi
     */
    private int stableCount = 0;

    /**
     * One flag per axis for x, y and z. hasMoved indexes it by the length of the reading, so
     * readings with more than three values would overflow it.
     */
    private boolean[] axisMoved = {
            false, false, false
    };


    public CameraSensorListener(AbstractCameraActivity activity){
        this.activity = activity;
        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        // A new listener starts unregistered; an earlier instance keeps its own flag.
        registered = false;
    }

    /**
     * Counts consecutive readings that moved less than rotateThreshold on every axis. After four
     * such readings it only logs and resets the count, and it never changes the state.
     */
    private void updateRotationState(float[] values){
        /**
         * Cập nhật "isRotating" của giá trị góc quay hiện tại
         * Nếu có bất kỳ giá trị rotate thay đổi- sẽ thiết lập cờ "isRotating" là true
         */
        boolean isRotating = false;
        // The first reading only seeds lastValues, because there is nothing yet to compare it
        // with.
        if(lastValues != null){
            for (int i = 0; i < values.length; i++) {
                if(Math.abs(lastValues[i] - values[i]) > rotateThreshold){
                    isRotating = true;
                    break;
                }
            }

            // Cập nhật lại giá trị
            if(!isRotating){

                stableCount++;

                // For example, readings 1 to 4 that are all steady bring the count to 4; the
                // fourth one logs and sets it back to 0.
                if(stableCount > 3){

                    if(LogConfig.isLoggable(Log.INFO)){
                        Log.i("CameraSensorListener", "SensorValue.RotateChanged = " + isRotating);
                    }

                    stableCount = 0;
                }
            }else{
                if(LogConfig.isLoggable(Log.INFO)){
                    Log.i("CameraSensorListener", "SensorValue.RotateChanged = " + isRotating);
                }

                stableCount = 0;
            }
        }

        // Saved on every call, including the first, so the next comparison always uses the
        // immediately preceding reading.
        saveLastValues(values);

    }

    /**
     * Records the current reading as the new stable reference before switching to CHECK_SENSOR, so
     * later readings are measured from here.
     */
    private void enterCheckState(float[] values){
        // Lưu giá trị của trạng thái ổn định cuối cùng.
        saveStableValues(values);
        state = CameraSensorState.CHECK_SENSOR;
    }

    /**
     * Kiểm tra xem các giá trị đã ổn định chưa?
     */
    private void checkStableState(float[] values){
        // NON_STABLE moves to CHECK_SENSOR on the first reading. STABLE_WITH_FOCUS triggers
        // autofocus once a movement of the axes has come to rest, and then drops back to
        // CHECK_SENSOR.
        switch(state){
            case NON_STABLE:
                enterCheckState(values);
                break;
            case CHECK_SENSOR:
                // In CHECK_SENSOR a movement only resets the reference, and autofocus is not
                // triggered.
                if(hasMoved(values)){
                    enterCheckState(values);
                }
                break;
            case STABLE_WAIT_FOCUS:
                /**
                 * Đang trong trạng thái "STABLE_WAIT_FOCUS", giá trị góc quay hiện tại không cần phải liên kết với các "stableValues" -
                 * chỉ cần lấy giá trị góc quay hiện tại chuyển đến "stableValues" và "focusValues" đó là đủ.
                 */
                saveStableValues(values);
                saveFocusValues(values);
                break;
            case STABLE_WITH_FOCUS:
                // The reading on which every moved axis is back at rest settles the device.
                boolean moving = axisMoved[0] || axisMoved[1] || axisMoved[2];
                if(!hasMoved(values) && moving){
                    enterCheckState(values);
                    // The reference is reset before the notification, so a reading that arrives
                    // during focusing starts from the new position.
                    notifyStableFocus();
                }
                break;
            default:
                if(LogConfig.isLoggable(Log.ERROR)){
                    Log.e("CameraSensorListener", "checkStableState() - unknow state !!!");
                }
                break;
        }
    }

    /**
     * Thông báo cho việc autofocus
     */
    private void notifyStableFocus() {
        if (activity != null){
            activity.startAutoFocus();
        }
    }

    /**
     * So sánh giá trị hiện tại với giá trị ổn định đã lưu.
     * Trả về true nếu có bất kỳ trục nào đã dịch chuyển vượt ngưỡng.
     */
    private boolean hasMoved(float[] values){
        // True when at least one axis has moved past currentMoveThreshold from focusValues and has
        // not yet come back near stableValues.
        boolean moved = false;

        // The first call with no reference only stores one and returns false, and the next call
        // stores focusValues and also returns false.
        if(stableValues != null){

            if (focusValues != null) {

                for (int i = 0; i < values.length; i++) {
                    // An axis that has moved back within stableThreshold of its last moved value
                    // is cleared and re-anchored to focusValues. For example, with stable 5.0 and
                    // reading 5.3, 0.3 is less than 0.4, so the axis is cleared.
                    if ((Math.abs(stableValues[i] - values[i]) < stableThreshold) && axisMoved[i]){
                        /**
                         * Trục đã trở lại gần giá trị ổn định: lưu giá trị focus mới cho trục này.
                         */
                        axisMoved[i] = false;
                        focusValues[i] = values[i];
                    }else if (Math.abs(focusValues[i] - values[i]) > currentMoveThreshold) {
                        stableValues[i] = values[i];
                        axisMoved[i] = true;
                        // Every movement puts the threshold back to normal, which undoes any
                        // focus-lock threshold.
                        setThresholdMode(false);
                    }
                }

                if (axisMoved[0] || axisMoved[1] || axisMoved[2]) {
                    moved = true;
                }
            }else{
                saveFocusValues(values);
            }
        }else{
            saveStableValues(values);
        }
        return moved;
    }

    /**
     * The array is allocated only once, with the length of the first reading, and is then
     * overwritten in place.
     */
    private void saveStableValues(float[] values){
        if(stableValues == null){
            stableValues = new float[values.length];
        }


        for (int i = 0; i < stableValues.length; i++) {
            stableValues[i] = values[i];
        }
    }

    private void saveLastValues(float[] values){
        if(lastValues == null){
            lastValues = new float[values.length];
        }


        for (int i = 0; i < lastValues.length; i++) {
            lastValues[i] = values[i];
        }
    }

    /**
     * Xuất hiện khi ổn định, lưu các giá trị xuống, vì vậy nếu giá trị sau khác hơn "focusValues" đến một độ nhất định, autofocus sẽ được kích hoạt.
     */
    private void saveFocusValues(float[] values){
        if(focusValues == null){
            focusValues = new float[values.length];
        }


        for(int i = 0; i < focusValues.length; i++){
            focusValues[i] = values[i];
            // Taking a new focus reference also clears every moved-axis flag.
            axisMoved[i] = false;
        }
    }

    /**
     * Registers only for accelerometer sensors. The guard flag stops a second registration of this
     * listener.
     */
    public void register(){
        if(LogConfig.isLoggable(Log.VERBOSE)){
            Log.v("CameraSensorListener", "registerSensor() - start");
        }

        if(!registered){
            // Clearing the reference makes hasMoved rebuild it from the next readings. focusValues
            // and lastValues are kept from before.
            stableValues = null;

            // Khi bắt đầu đăng kí cảm biến- khởi tạo trạng thái NON_STABLE
            state = CameraSensorState.NON_STABLE;

            // Every accelerometer the device reports is registered, so events from more than one
            // accelerometer all flow into the same state.
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for(int i=0;i<sensors.size();i++){
                Sensor sensor = sensors.get(i);
                if(LogConfig.isLoggable(Log.VERBOSE)){
                    Log.v("CameraSensorListener", "Support sensor: " + sensor.getName());
                }
                switch(sensor.getType()){
                    case Sensor.TYPE_ACCELEROMETER:
                        boolean registerResult = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

                        if(LogConfig.isLoggable(Log.INFO)){
                            Log.i("CameraSensorListener", "register " + sensor.getName() + ": " + registerResult);
                        }
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
            // The flag is set even when registerListener returned false or no accelerometer was
            // found.
            registered = true;

            if(LogConfig.isLoggable(Log.VERBOSE)){
                Log.v("CameraSensorListener", "registerSensor() - end");
            }
        }else{
            if(LogConfig.isLoggable(Log.WARN)){
                Log.w("CameraSensorListener", "registerSensor() - end, mIsRegistered = true");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The rotation update must run first, because it overwrites lastValues with the
                // current reading.
                updateRotationState(event.values);
                checkStableState(event.values);
                break;
            default:
                break;
        }
    }

    /**
     * Đặt giá trị ngưỡng sẽ sử dụng ở chế độ nào?
     *
     * @param isLockFocus; nếu false thì sẽ sử dụng phiên bản mặc định
     */
    public void setThresholdMode(boolean isLockFocus){
        if(isLockFocus){
            currentMoveThreshold = focusLockThreshold;
        }else{
            currentMoveThreshold = normalFocusThreshold;
        }
    }

    /**
     * Release
     */
    public void release(){
        // After release, sensorManager is null, so calling register or unregister
        // would throw.
        activity = null;
        sensorManager = null;
        stableValues = null;
    }

    /**
     * Thiết lập giá trị ổn định trong trạng thái có chờ focus hay không?
     *
     * @param isWaitFocus
     */
    public void setWaitFocus(boolean isWaitFocus){

        if(LogConfig.isLoggable(Log.VERBOSE)){
            Log.v("CameraSensorListener", "setifWaitFocus(): " + isWaitFocus);
        }

        if(!isWaitFocus){
            // Tiếp tục khi trở về trạng thái ổn định
            state = CameraSensorState.STABLE_WITH_FOCUS;
        }else{
            // Đang tạm dừng khi trạng thái ổn định
            state = CameraSensorState.STABLE_WAIT_FOCUS;
        }
    }

    /**
     * Must run on the same instance that registered, because unregisterListener matches this
     * listener object.
     */
    public void unregister(){
        if(LogConfig.isLoggable(Log.VERBOSE)){
            Log.v("CameraSensorListener", "unregisterSensor() - start");
        }

        if(registered){
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for(int i=0;i<sensors.size();i++){
                Sensor sensor = sensors.get(i);
                if(LogConfig.isLoggable(Log.WARN)){
                    Log.w("CameraSensorListener", "Support sensor: " + sensor.getName());
                }
                switch(sensor.getType()){
                    case Sensor.TYPE_ACCELEROMETER:
                        sensorManager.unregisterListener(this, sensor);
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
            registered = false;

            if(LogConfig.isLoggable(Log.VERBOSE)){
                Log.v("CameraSensorListener", "unregisterSensor() - end");
            }
        }else{
            if(LogConfig.isLoggable(Log.WARN)){
                Log.w("CameraSensorListener", "unregisterSensor() - end, mIsRegistered = false");
            }
        }
    }

}
