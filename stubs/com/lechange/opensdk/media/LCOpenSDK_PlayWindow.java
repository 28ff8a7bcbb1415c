// Stand-in for the Lechange play SDK's play window (a native video renderer, not served): it renders nothing; it
// reports play began when asked to play, takes snapshots only while playing and keeps the local zoom scale; its
// surface is a blank view in the parent until the window is released.
package com.lechange.opensdk.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

public class LCOpenSDK_PlayWindow {
    private LCOpenSDK_EventListener listener;
    private boolean playing;
    private float scale = 1;
    private View surface;

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        surface = new View(context);
        parent.addView(surface);
    }

    public void uninitPlayWindow() {
        stopRtspReal();
        ((ViewGroup) surface.getParent()).removeView(surface);
        listener = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    public void openTouchListener() {}

    public int playRtspReal(String token, String deviceId, String encryptKey, int channel, int bateMode) {
        playing = true;
        if (listener != null) {
            listener.onPlayBegan(0);
        }
        return 0;
    }

    public int stopRtspReal() {
        playing = false;
        return 0;
    }

    public int snapShot(String filePath) {
        return playing ? 0 : -1;
    }

    public float getScale() {
        return scale;
    }

    public void doScale(float scale) {
        this.scale = scale;
    }

    public void doTranslate(float x, float y) {}
}
