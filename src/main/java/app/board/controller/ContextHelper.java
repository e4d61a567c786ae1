/*
 * Builds a SoundPool that can play up to ten streams at once and loads ten tone clips from the app
 * assets into it, keeping the pool id of each clip in soundIds, ordered from the lowest frequency
 * to the highest.
 */
package app.board.controller;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.IOException;

public class ContextHelper {

    public PlayerListener listener;

    public int[] streamIds = new int[10];

    //SoundPool to handle frequencies
    public SoundPool soundPool;

    //Holds a list of all the loaded sounds
    public int[] soundIds = new int[10];

    public int[] playingStreams = new int[10];

    public boolean loaded;


    public interface PlayerListener {
        void onLoadChanged(boolean loading);
    }

    public ContextHelper(Context context){

        //Create a SoundPool object
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Ten streams equals the ten loaded clips, so all of them can sound together.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build();
        //Load all sounds from the assets folder
        AssetManager assetManager = context.getAssets();
        // One descriptor variable is reused for every asset; each one is closed before the next is
        // opened.
        AssetFileDescriptor file;
        try {
            // Slot order follows frequency: 60 Hz goes to soundIds[0] and 8000 Hz to soundIds[9].
            file = assetManager.openFd("60Hz.wav");
            // load returns an id at once while decoding goes on in the background, so a clip may
            // not be playable right after this; every clip gets the same priority of 1.
            soundIds[0] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("120Hz.wav");
            soundIds[1] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("200Hz.wav");
            soundIds[2] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("400Hz.wav");
            soundIds[3] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("600Hz.wav");
            soundIds[4] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("1000Hz.wav");
            soundIds[5] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("1600Hz.wav");
            soundIds[6] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("2000Hz.wav");
            soundIds[7] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("4000Hz.wav");
            soundIds[8] = soundPool.load(file, 1);
            file.close();
            file = assetManager.openFd("8000Hz.wav");
            soundIds[9] = soundPool.load(file, 1);
            file.close();
        } catch (IOException e) {
            // A failed open skips every load after it, so those slots keep 0 and the constructor
            // still returns normally.
            e.printStackTrace();
        }
    }


}
