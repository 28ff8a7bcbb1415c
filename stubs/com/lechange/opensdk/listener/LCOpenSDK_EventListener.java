// Stand-in for the Lechange play SDK's window listener (the SDK is a native video renderer, not served): the callbacks
// the app overrides, each doing nothing until overridden.
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_EventListener {
    public enum Direction { Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down }

    public enum ZoomType { ZOOM_IN, ZOOM_OUT }

    public void onPlayerResult(int windowId, String playId, int errCode) {}

    public void onPlayBegan(int windowId) {}

    public void onWindowDBClick(int windowId, float posx, float posy) {}

    public void onSlipping(int windowId, Direction direction, float distX, float distY, float legendX, float legendY) {}

    public void onStreamCallback(int windowId, byte[] videoData, int dataSize) {}

    public void onWindowLongPressBegin(int windowId, Direction direction, float posx, float posy) {}

    public void onWindowLongPressEnd(int windowId) {}

    public void onZooming(int windowId, float scale) {}

    public void onZoomEnd(int windowId, ZoomType type) {}

    public boolean onSlipBegin(int windowId, Direction direction, float posx, float posy) {
        return false;
    }

    public void onSlipEnd(int windowId, Direction direction, float posx, float posy) {}
}
