// Stand-in for the in-house video player's state callback.
package com.drabedex.qbvideoplayer.listener;

public interface VideoCallBack {
    void videoNormal();

    void videoBufferingStart();

    void videoPause();

    void videoPrepareing();

    void videoPlaying();

    void videoError();

    void videoAutoComplete();
}
