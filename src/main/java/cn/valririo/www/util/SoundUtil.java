package cn.valririo.www.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import logging.Logger;

/** Plays a short sound from the app's assets; a sound the assets lack is skipped. */
public class SoundUtil {

    public static void playAsset(Context context, String path) {
        try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.debug("SoundUtil", "no sound " + path + ": " + e);
        }
    }
}
