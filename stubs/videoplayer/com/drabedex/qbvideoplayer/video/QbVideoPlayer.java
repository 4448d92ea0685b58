// Stand-in for the in-house video player: decodes nothing; it keeps the play state and reports it to the callback.
package com.drabedex.qbvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.qbvideoplayer.listener.VideoCallBack;

import java.io.File;

public class QbVideoPlayer extends RelativeLayout {

    /** How long a stand-in "playback" lasts before it completes. */
    public static final long PLAY_MS = 5000;

    private static final int NORMAL = 0, PREPARING = 1, PLAYING = 2, PAUSE = 3, COMPLETE = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView coverImageView, backButton, fullscreenButton, battery;
    private final ImageView songType, ivKtvSong, songLock, songFav, songCollection, songShare;
    private final TextView titleTextView, stateView;
    private final LinearLayout topView;
    private VideoCallBack callBack;
    private int state = NORMAL;
    private long remainingMs;
    private long endAt;

    private final Runnable started = new Runnable() {
        @Override
        public void run() {
            play(PLAY_MS);
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            setState(COMPLETE, "播放完毕");
            if (callBack != null) {
                callBack.videoAutoComplete();
            }
        }
    };

    public QbVideoPlayer(Context context) {
        this(context, null);
    }

    public QbVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(stateView, center);
        topView = new LinearLayout(context);
        topView.setGravity(Gravity.CENTER_VERTICAL);
        backButton = icon(android.R.drawable.ic_menu_revert);
        topView.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        topView.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        songType = icon(0);
        ivKtvSong = icon(0);
        songFav = icon(0);
        songCollection = icon(0);
        songShare = icon(0);
        songLock = icon(0);
        battery = icon(0);
        for (View v : new View[]{songType, ivKtvSong, songFav, songCollection, songShare, songLock, battery}) {
            topView.addView(v);
        }
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        top.addRule(ALIGN_PARENT_TOP);
        addView(topView, top);
        fullscreenButton = icon(android.R.drawable.ic_menu_zoom);
        LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        corner.addRule(ALIGN_PARENT_BOTTOM);
        corner.addRule(ALIGN_PARENT_RIGHT);
        addView(fullscreenButton, corner);
    }

    private ImageView icon(int res) {
        ImageView v = new ImageView(getContext());
        if (res != 0) {
            v.setImageResource(res);
        }
        return v;
    }

    public void setVideoCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        titleTextView.setText(title);
        setState(NORMAL, "");
        if (callBack != null) {
            callBack.videoNormal();
        }
        return true;
    }

    public void startPlayLogic() {
        handler.removeCallbacksAndMessages(null);
        setState(PREPARING, "加载中...");
        if (callBack != null) {
            callBack.videoPrepareing();
        }
        handler.post(started);
    }

    public void onVideoPause() {
        if (state != PLAYING) {
            return;
        }
        handler.removeCallbacks(completed);
        remainingMs = Math.max(0, endAt - SystemClock.uptimeMillis());
        setState(PAUSE, "已暂停");
        if (callBack != null) {
            callBack.videoPause();
        }
    }

    public void onVideoResume() {
        if (state == PAUSE) {
            play(remainingMs);
        }
    }

    /** Stops silently: no callback follows. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        setState(NORMAL, "");
    }

    private void play(long ms) {
        setState(PLAYING, "播放中");
        if (callBack != null) {
            callBack.videoPlaying();
        }
        endAt = SystemClock.uptimeMillis() + ms;
        handler.postDelayed(completed, ms);
    }

    private void setState(int state, String text) {
        this.state = state;
        stateView.setText(text);
        coverImageView.setVisibility(state == PLAYING || state == PAUSE ? GONE : VISIBLE);
    }

    /** The hosts lay the player out themselves. */
    public void setfullScreen(boolean fullScreen) {
    }

    /** The stand-in has no screen lock. */
    public boolean isLock() {
        return false;
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getTopView() {
        return topView;
    }

    public ImageView getSongType() {
        return songType;
    }

    public ImageView getIv_ktv_song() {
        return ivKtvSong;
    }

    public ImageView getSongLock() {
        return songLock;
    }

    public ImageView getSongFav() {
        return songFav;
    }

    public ImageView getSongCollection() {
        return songCollection;
    }

    public ImageView getSongShare() {
        return songShare;
    }

    public ImageView getBattery() {
        return battery;
    }
}
