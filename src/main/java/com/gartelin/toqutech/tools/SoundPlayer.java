/*
 * Plays audio through Android MediaPlayer. One shared player handles longer sounds from an asset
 * or a file path, and every play call resets and reloads it. Each short effect named in soundFiles
 * has its own cached player. stopMusic and pauseMusic act only on the shared player and leave
 * effects running.
 */
package com.gartelin.toqutech.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SoundPlayer {

    private static MediaPlayer player;

    private static final String[] soundFiles = new String[]{
            "enter.mp3",
            "cancel.mp3",
            "coin.mp3",
    };

    /**
     * Slot i holds the prepared player for soundFiles[i], created on the first playEffect call for
     * that index.
     */
    private static MediaPlayer[] players = new MediaPlayer[soundFiles.length];


    public static void playAsset(Context context, String asset) {

        if (player == null) {
            player = new MediaPlayer();
        }

        // reset returns the player to its idle state, so a new data source can be set even while
        // an earlier sound is playing or has finished.
        player.reset();

        AssetManager assets = context.getAssets();


        try {

            AssetFileDescriptor descriptor = assets.openFd(asset);

            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has returned, because the player
            // keeps its own reference to it.
            descriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    public static void playFile(Context context, String fileName) {

        if (player == null)
            player = new MediaPlayer();


        player.reset();

        try {

            File file = new File(fileName);

            FileInputStream input = new FileInputStream(file);

            player.setDataSource(input.getFD());
            input.close();

            player.prepare();
            player.start();
        } catch (IOException e) {

            e.printStackTrace();
        }


    }

    public static void stopMusic(Context context) {
        if (player != null) {
            player.stop();
        }
    }

    public static void pauseMusic() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * index must be 0, 1 or 2 to match soundFiles; any other value throws
     * ArrayIndexOutOfBoundsException. The player is loaded even when sound is off, so later calls
     * only decide whether to start it.
     */
    public static void playEffect(Context context, int index) {

        if (players[index] == null) {
            players[index] = new MediaPlayer();
            AssetManager assets = context.getAssets();
            try {
                AssetFileDescriptor descriptor = assets.openFd(soundFiles[index]);
                players[index].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                players[index].prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (FileOperate.isToneEnabled(context)) {
            players[index].start();
        }

    }
}
