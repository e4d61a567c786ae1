/*
 * Turns microphone loudness into a level from 0 to 1 for subscribed SensorListeners. start
 * configures and starts the recorder, then posts pollTask every 64 ms. pollTask writes
 * amplitude/peak into the shared snapshot and hands it to each listener. stop cancels the loop,
 * and the listener field is cast to MeterHost to report recording changes and errors.
 */
package app.board.controller;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.jallevex.logiccircuitsimulator.view.BoardView.MeterHost;

import java.util.ArrayList;

public class MicMeter {

    public MeterListener listener;
    public Context context;
    public Handler handler;
    public MediaRecorder recorder;
    public boolean recording;
    public ElementVisibility.SensorEventHolder snapshot = new ElementVisibility.SensorEventHolder();
    public ArrayList<ElementVisibility.SensorListener> listeners = new ArrayList<>();
	/**
	 * Loudest amplitude seen so far; starting at 1 keeps the division in pollTask off zero, and
	 * stop never lowers it. Readings of 500 then 250 give levels 1.0 and 0.5.
	 */
	public float peak = 1;


    public interface MeterListener {

    }

    public MicMeter(Context applicationContext, Handler handler) {
        context = applicationContext;
        this.handler = handler;
        snapshot.values = new float[1];
    }

    /**
     * Does nothing until a recorder has been assigned; the setters run in the order MediaRecorder
     * requires before prepare and start.
     */
    public void start(){
        //Nothing to do without a recorder
        if(recorder == null){
            return;
        }
        try{
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            recorder.setOutputFile(context.getFilesDir() + "/temp_mic_rec");
            recorder.prepare();
            recorder.start();
            recording = true;
            handler.postDelayed(pollTask, 64);
            ((MeterHost) listener).onRecordingChanged(true);
        }catch(Throwable t) {
            ((MeterHost) listener).boardView.controller.onMicrophoneError();
        }
    }

    public void stop(){
        try{
            if(recorder == null){
                return;
            }
            if(!recording){
                return;
            }
            // Cleared before stopping, so a poll that still runs reads 0 and does not post itself
            // again.
            recording = false;
            try{
                recorder.stop();
            }catch (RuntimeException e){
                // Stopping before any audio data arrived; the recorder is still reset below.
            }
            // reset lets a later start configure the same recorder again.
            recorder.reset();
            handler.removeCallbacks(pollTask);
            ((MeterHost) listener).onRecordingChanged(false);
        }catch (Throwable t){
            //No change
        }
    }



    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            //Read the max amplitude
            float amplitude = recording ? recorder.getMaxAmplitude() : 0;
			if(amplitude > peak){
				peak = amplitude;
			}
			
            //Normalize the amplitude against the loudest value so far
            snapshot.values[0] = amplitude/peak;

            //Apply the change to the sensor listeners
            for(ElementVisibility.SensorListener listener : listeners){
                listener.applyEvent(snapshot);
            }
            if(recording){
                handler.postDelayed(this, 64);
            }
        }
    };

}
