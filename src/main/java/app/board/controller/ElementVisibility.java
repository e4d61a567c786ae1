package app.board.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashSet;

//Handles all communication with sensors
public class ElementVisibility {

    public Context context;
    public ArrayList<SensorListener> subscribers = new ArrayList<>();
    public SensorManager sensorManager;
    public SensorEventHolder sensorData = new SensorEventHolder();
    public int displayRotation;
    //Set of sensor types
    public static HashSet<Integer> sensorTypes = new HashSet<>();
    //Axis map per display rotation: sign of x, sign of y, source index for x, source index for y
    public final int[][] axisMap = new int[][]{ { 1,-1, 0, 1 },  {-1,-1, 1, 0 }, {-1, 1, 0, 1 },  { 1, 1, 1, 0 } };

    public MicMeter meter;

    public boolean isActive;
    public boolean isPaused;

    /**
     * new Handler() binds to the looper of the constructing thread, so this object must be built
     * on a thread that has a Looper; the meter posts its polling there.
     */
    public ElementVisibility(Context context){
        this.context = context;
        meter = new MicMeter(context, new Handler());
    }

    /**
     * The set is static, so it is shared by every instance rather than held per object.
     */
    public static boolean hasSensorType(int type){
        return sensorTypes.contains(type);
    }



    public static class SensorEventHolder{
        public SensorEvent event;
        public float[] values;
        public String[] strings;
    }



    public abstract static class SensorListener{
        public abstract int getSensorType();
        public int accuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
        public String sensorName;
        public String vendor;
        public float power;

        /**
         * Holders without an event (portrait, battery, flags, microphone) change nothing here;
         * only real sensor events update accuracy and the one-time sensor metadata.
         */
        public void applyEvent(SensorEventHolder holder){
            if(holder.event == null){
                return;
            }
            accuracy = holder.event.accuracy;

            //Only do the following if the values has never been set before
            boolean empty = TextUtils.isEmpty(sensorName);
            if(empty){
                sensorName = holder.event.sensor.getName();
                vendor = holder.event.sensor.getVendor();
                int version = holder.event.sensor.getVersion();
                power = holder.event.sensor.getPower();
            }
        }
    }

    public void registerSubscriber(SensorListener subscriber){
        //Microphone
        if(subscriber.getSensorType() == -1004){
            meter.listeners.add(subscriber);
            // The meter restarts whenever it is not recording; start() does nothing while the
            // meter has no recorder.
            if(meter.listeners.size() == 1 || !meter.recording){ //if the microphone was the first to subscribed, or stopped recording, start the recorder
                meter.start();
            }
            return;
        }

        // The subscriber is added before the manager check, so it still receives later events from
        // sensorListener and batteryReceiver even if no initial value can be delivered now.
        subscribers.add(subscriber);

        //If the sensor manager isn't connected, break because the rest can't finish processing
        if(sensorManager == null){
            return;
        }

        //Find out if this is the kind of sensor that the system offers
        Sensor sensor = sensorManager.getDefaultSensor(subscriber.getSensorType());
        // The negative custom types are not hardware sensor types, so for them getDefaultSensor
        // gives no sensor and they fall through to the else branch.
        if(sensor != null){

            //Create a listener that will adjust the value and then immediately unregister
            SensorEventListener sensorEventListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    subscriber.accuracy = accuracy; //Automatically fixes accuracy according to the event
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    sensorData.event = event;
                    subscriber.applyEvent(sensorData);
                    if(sensorManager != null){
                        sensorManager.unregisterListener(this);
                    }
                }
            };
            //Register the listener
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        }else{
            //Types that are not system sensors
            sensorData.event = null;
            if(subscriber.getSensorType() == -1000){ //Battery plugged
                IntentFilter batteryChanged = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Passing a null receiver returns the current sticky battery broadcast without
                // registering anything; the result is null when none exists.
                Intent intent = context.registerReceiver(null, batteryChanged);
                if(intent == null){
                    return;
                }
                //Fetch charging state
                readBatteryPlugged(intent);
            }else if(subscriber.getSensorType() == -1001){ //Screen portrait
                boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                sensorData.values = new float[1];
                sensorData.values[0] = isPortrait ? 1 : 0;
                subscriber.applyEvent(sensorData);
                // Portrait returns early because it has already applied its value.
                return;
            }else if(subscriber.getSensorType() == -1002){ //Battery level
                IntentFilter batteryChanged = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent intent = context.registerReceiver(null, batteryChanged);
                if(intent == null){
                    return;
                }
                //Fetch battery level
                readBatteryLevel(intent);
            }else if(subscriber.getSensorType() == -1003){ //Flags
                readFlags();
            }else{
                // Unknown non-system types stay in subscribers but get no initial value.
                return;
            }
            //The state will have changed, so we need to broadcast to the subscriber
            subscriber.applyEvent(sensorData);
        }
    }

    public void updateDisplayRotation(){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null){
            displayRotation = windowManager.getDefaultDisplay().getRotation();
        }
    }



    public final void readBatteryPlugged(Intent intent){
        // Layout is [full, usb, ac, wireless], each 1 or 0. A missing extra reads as -1, matches
        // nothing and leaves every slot 0.
        sensorData.values = new float[4];
        int charge = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean fulle, usb, ac, wireless;
        fulle = charge == BatteryManager.BATTERY_STATUS_FULL;
        usb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        ac = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        wireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        //Store the boolean values as floats in the array
        sensorData.values[0] = fulle ? 1 : 0;
        sensorData.values[1] = usb ? 1 : 0;
        sensorData.values[2] = ac ? 1 : 0;
        sensorData.values[3] = wireless ? 1 : 0;
    }

    public final void readBatteryLevel(Intent intent){
        //5 values and 1 string
        sensorData.values = new float[5];
        sensorData.strings = new String[1];
        //Percent battery
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Scale is clamped to at least 1 so the division never divides by zero. The result is a
        // fraction, not a percent: level 45, scale 100 gives 0.45.
        if(scale < 1) scale = 1;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        float percent = (float)level/(float)scale;
        sensorData.values[0] = percent;
        //Temperature of battery
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        sensorData.values[1] = temperature;
        //Health
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        sensorData.values[2] = health;
        //Voltage
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        sensorData.values[3] = voltage;
        //Battery status
        int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        sensorData.values[4] = state;
        //String with technology
        sensorData.strings[0] = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    public final void readFlags(){
        // Layout is [active, paused], each 1 or 0.
        float[] floats = new float[2];
        floats[0] = isActive ? 1 : 0;
        floats[1] = isPaused ? 1 : 0;
        sensorData.values = floats;
    }



    //*****LISTENERS*****


    //Listens to status changes for sensors
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean correctedCompass = false;
            for(SensorListener subscriber : subscribers){
                if(subscriber.getSensorType() == event.sensor.getType()){
                    //Adjust value of normal acceleration to compensate for the rotation of the display
                    if(correctedCompass == false && subscriber.getSensorType() == Sensor.TYPE_ACCELEROMETER){
                        updateDisplayRotation();
                        float[] values = event.values;
                        // getRotation gives 0..3, so the index stays inside axisMap. Example:
                        // rotation 1 uses {-1,-1,1,0}, giving x = -values[1] and y = -values[0].
                        int[] map = axisMap[displayRotation];
                        // Both results are computed before either write because rotations 1 and 3
                        // swap the source indices. values[2] is left untouched.
                        float x = map[0] * values[map[2]];
                        float y = map[1] * values[map[3]];
                        values[0] = x;
                        values[1] = y;
                        correctedCompass = true;
                    }
                    //Report to the subscriber
                    sensorData.event = event;
                    subscriber.applyEvent(sensorData);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            for(SensorListener subscriber : subscribers){
                if(subscriber.getSensorType() == sensor.getType()){
                    subscriber.accuracy = accuracy;
                }
            }
        }
    };

    //Listens to status changes for the battery
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryStatus) {
            if(batteryStatus == null){
                return;
            }
            // Each battery subscriber refills the shared sensorData just before its own
            // applyEvent, so every subscriber sees data of its own type.
            for(SensorListener subscriber : subscribers){
                if(subscriber.getSensorType() == -1000){
                    //Fetch charging state
                    readBatteryPlugged(batteryStatus);
                }else if(subscriber.getSensorType() == -1002){
                    //Fetch battery level
                    readBatteryLevel(batteryStatus);
                }else{
                    continue;
                }
                subscriber.applyEvent(sensorData);
            }
        }
    };

}
