// Stand-in for the in-house player's sound helper, on the platform MediaPlayer.
package com.drabedex.qbvideoplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class AudioVideoUtils {

    private static MediaPlayer player;

    /** Stops any sound still playing, then plays the URL once it is prepared. */
    public static void play(Context context, String url) {
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("AudioVideoUtils", "cannot play " + url, e);
            release();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
