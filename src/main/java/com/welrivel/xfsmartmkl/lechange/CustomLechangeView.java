/*
 * Wraps an SDK play window in a FrameLayout so React Native can show a live stream from one device
 * channel, take snapshots and steer the camera. initPlayWindow stores the channel and builds the
 * window, and play and stop start and halt the stream in the chosen stream mode. The inner
 * listener turns SDK touch gestures into local zoom and pan of the picture or into camera move
 * commands, depending on isPTZOpen. Results reach JavaScript as named events through
 * dispatchEvent. The isPTZOpen and isPlaying flags are shared between the commands and the
 * listener, and they gate every camera command.
 */
package com.welrivel.xfsmartmkl.lechange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.welrivel.xfsmartmkl.lechange.business.Business;
import com.welrivel.xfsmartmkl.lechange.business.entity.ChannelInfo;
import com.welrivel.xfsmartmkl.lechange.business.entity.ChannelPTZInfo;

import java.io.File;
import java.io.FileOutputStream;

public class CustomLechangeView extends FrameLayout {

    /**
     * These are compared with SDK results: capture counts only retOK from snapShot as success, and
     * the camera-command handler treats retOK as success.
     */
    protected static final int retNG = -1;
    protected static final int retOK = 0;
    /**
     * Chooses what gestures do. While false, pinch and drag zoom and pan the picture locally;
     * while true, they become camera commands. stop() resets it to false.
     */
    private boolean isPTZOpen = false;
    /**
     * Set by play() and cleared by stop(). It records that playback was requested, not that the
     * stream began, and camera commands go out only while it is true.
     */
    private boolean isPlaying = false;
    /**
     * This is the last argument to playRtspReal. It starts at MediaAssist and returns to it on
     * every stop(), so a later play uses the secondary stream unless setBateMode runs first.
     */
    private int bateMode = MediaAssist;  //  0是主码流，1是辅码流
    public static final int MediaMain = 0;
    public static final int MediaAssist = 1;
    /**
     * Stays null until initPlayWindow runs, and is replaced rather than reused when deviceInfo
     * changes.
     */
    private  LCOpenSDK_PlayWindow  mPlayWin = null;
    public CustomLechangeView(Context context) {
        super(context);
    }

    /**
     * Runs on each new deviceInfo prop and builds a new play window each time, after stopping and
     * releasing the one before. Until it has run, play() does nothing because channelInfo is null.
     */
    public void initPlayWindow(CustomLechangeView customLechangeView, ReadableMap deviceInfo) {
        // If no token is held yet, the Business singleton is first initialised with empty
        // credentials and a host. In both branches the prop's accessToken then becomes the current
        // token.
        String token = Business.getInstance().getToken();
        String accessToken = deviceInfo.getString("accessToken");
        if(token == null || "".equals(token)){
            Business.getInstance().init("", "","openapi.lechange.cn:443");
            Business.getInstance().setToken(accessToken);
        }else{
            Business.getInstance().setToken(accessToken);
        }
        //设备信息
        ChannelInfo channelInfo = new ChannelInfo();
        // deviceInfo must carry accessToken, deviceCode and channel. For example, {deviceCode
        // "ABC", channel 0} makes a channel with index 0, which play() later sends as the channel
        // number.
        channelInfo.setDeviceCode(deviceInfo.getString("deviceCode"));
        channelInfo.setIndex(deviceInfo.getInt("channel"));
        // The name is the device code.
        channelInfo.setName(deviceInfo.getString("deviceCode"));
        // The channel is registered with Business and also kept in the field that play() and
        // sendCloudOrder read.
        Business.getInstance().addChannelInfo(channelInfo);
        this.channelInfo = channelInfo;
        /**
         *	1.初始化播放窗口
         */
        if(mPlayWin != null) {
            // Stopping and uninitialising the previous window ends its stream before the only
            // reference to it is overwritten.
            mPlayWin.stopRtspReal();
            mPlayWin.uninitPlayWindow();
        }
        mPlayWin = new LCOpenSDK_PlayWindow();
        // The window is always initialised with MediaMain; the stream actually requested comes
        // from bateMode in play().
        mPlayWin.initPlayWindow(customLechangeView.getContext(), customLechangeView, MediaMain);
        MyBaseWindowListener myBaseWindowListener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(myBaseWindowListener);
        mPlayWin.openTouchListener();

    }

    /**
     * Holds the current device channel. sendCloudOrder reads its uuid without a null check and
     * relies on isPlaying, which play() sets only when this field is non-null.
     */
    private ChannelInfo channelInfo = null;
    public void play() {
        /**
         *	2， 步骤一成功后，开始播放
         */
        if(mPlayWin!= null &&channelInfo != null) {
            // Stopping first lets play() act as a restart, and the stream-mode command relies on
            // that to switch streams.
            mPlayWin.stopRtspReal();
            // When the channel has no encrypt key, the device code is passed in its place. For
            // example, deviceCode "ABC", index 0 and bateMode 1 request channel 0 of ABC on the
            // secondary stream.
            mPlayWin.playRtspReal(Business.getInstance().getToken(),
                    channelInfo.getDeviceCode(),
                    channelInfo.getEncryptKey() != null ?
                            channelInfo.getEncryptKey() : channelInfo.getDeviceCode(),
                    channelInfo.getIndex(),bateMode);
            isPlaying = true;
        }
    }

    public void stop(){
        // This works before initPlayWindow because the window is checked. It also resets PTZ mode
        // and stream mode, so callers must resend those before the next play.
        if(mPlayWin != null) {
            mPlayWin.stopRtspReal();
        }
        isPlaying = false;
        isPTZOpen =false;
        bateMode = MediaAssist;
    }

    public void setIsPTZOpen(boolean isPTZOpen) {
        this.isPTZOpen = isPTZOpen;//打开云台
    }

    public void setBateMode(int mode) {
        this.bateMode = mode;//码流
    }
    //截屏
    public void capture() {
            if(mPlayWin == null){
                return;
            }
            // Each snapshot goes to one fixed file path under app-private storage, and the folder
            // is created on first use.
            File captureDir = new File(getContext().getFilesDir(), "backgroudImg");
            if(!captureDir.exists()){
                captureDir.mkdirs();
            }
            String captureFilePath = new File(captureDir, "image_captureFilePath.jpg").getPath();
            // The onCapture event carries the path only when snapShot returns retOK; any other
            // result sends nothing to JavaScript.
            if(mPlayWin.snapShot(captureFilePath) == retOK){
                WritableMap event = Arguments.createMap();
                event.putString("captureFilePath", captureFilePath);
                dispatchEvent("onCapture", event);
            }
    }

    private void dispatchEvent(String eventName, WritableMap event) {
        // The cast holds because the manager creates this view with a ThemedReactContext. getId()
        // is the view's React tag, so the event reaches this component's JS handler.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, event);
    }

    /**
     * Camera commands kept separate from the SDK Direction type. The eight directions map one to
     * one onto ChannelPTZInfo.Direction, zoomin and zoomout map to the zoom directions, and stop
     * maps to a Stop operation with no direction.
     */
    public enum Cloud {
        up,
        down,
        left,
        right,
        leftUp,
        rightUp,
        leftDown,
        RightDown,
        zoomin,  //放大
        zoomout,  //缩小
        stop    //停止
    }

	/**
	 * Does nothing unless PTZ mode is on and play() has run. For a direction it builds a Move, and
	 * for Cloud.stop it builds a Stop with a null direction. A long press asks for a long duration
	 * and every other gesture a short one.
	 */
	@SuppressLint("HandlerLeak")
	private void sendCloudOrder(final Cloud cloud, boolean isLongPress) {
        if(isPTZOpen && isPlaying) {
            ChannelPTZInfo.Operation op = ChannelPTZInfo.Operation.Move;
            ChannelPTZInfo.Direction direction = null;
            switch (cloud) {
                case up:
                    direction = ChannelPTZInfo.Direction.Up;
                    break;
                case down:
                    direction = ChannelPTZInfo.Direction.Down;
                    break;
                case left:
                    direction = ChannelPTZInfo.Direction.Left;
                    break;
                case right:
                    direction = ChannelPTZInfo.Direction.Right;
                    break;
                case leftUp:
                    direction = ChannelPTZInfo.Direction.LeftUp;
                    break;
                case leftDown:
                    direction = ChannelPTZInfo.Direction.LeftDown;
                    break;
                case rightUp:
                    direction = ChannelPTZInfo.Direction.RightUp;
                    break;
                case RightDown:
                    direction = ChannelPTZInfo.Direction.RightDown;
                    break;
                case zoomin:
                    direction = ChannelPTZInfo.Direction.ZoomIn;
                    break;
                case zoomout:
                    direction = ChannelPTZInfo.Direction.ZoomOut;
                    break;
                case stop:
                    op = ChannelPTZInfo.Operation.Stop;
                    break;
                default:
                    break;
            }
            ChannelPTZInfo ptzInfo = new ChannelPTZInfo(op, direction);
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
            if (isLongPress) {
                ptzInfo.setDuration(ChannelPTZInfo.Duration.Long);
            }
            // The result comes back on this Handler, which has no Looper argument and so binds to
            // the calling thread's looper. Only a what other than retOK produces
            // onSendCloudOrderError, with the message taken from the RetObject in msg.obj.
            Business.getInstance().AsynControlPtz(channelInfo.getUuid(), ptzInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Business.RetObject retobj = (Business.RetObject) msg.obj;
                    switch (msg.what) {
                        case retOK:
                            break;
                        default:
                            WritableMap event = Arguments.createMap();
                            event.putString("error", retobj.mMsg);
                            dispatchEvent("onSendCloudOrderError", event);
                            break;
                    }
                }
            });
        }
		
	}
    /**
     * It is an inner class so the callbacks read the outer view's flags and mPlayWin directly.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {

        @Override
        public void onPlayerResult(int windowId, String playId, int errCode) {
            // Both branches send the same error text under onPlayerResult: once for errCode 99,
            // and once for any other code when playId is "0", "1", "3" or "7". Every other
            // combination is ignored.
            if(errCode == 99){
                WritableMap event = Arguments.createMap();
                event.putString("error",  "画面打开失败,请检查网络或秘钥后重试");
                dispatchEvent("onPlayerResult", event);
            }else{
                if(playId.equals("0") || playId.equals("1") || playId.equals("3") ||  playId.equals("7")){
                    WritableMap event = Arguments.createMap();
                    event.putString("error",  "画面打开失败,请检查网络或秘钥后重试");
                    dispatchEvent("onPlayerResult", event);
                }
            }
        }

        @Override
        public void onPlayBegan(int windowId) {
            // The payload is empty; the event only signals that the stream began.
            WritableMap event = Arguments.createMap();
            dispatchEvent("onPlayBegan", event);
        }

        @Override
        public void onWindowDBClick(int windowId, float posx, float posy) {

        }
        //拖动回调
        @Override
        public void onSlipping(int windowId, Direction direction, float distX, float distY, float legendX, float legendY) {
            // With PTZ off, a drag pans the picture only when it is zoomed past scale 1. With PTZ
            // on nothing happens here, because onSlipBegin already sent the camera command.
            if(!isPTZOpen) {
                if (mPlayWin.getScale() > 1) {
                    mPlayWin.doTranslate(legendX, legendY);
                }
            }
        }
        @Override
        public void onStreamCallback(int windowId, byte[] videoData,int dataSize) {
            // Each chunk of stream data is appended to one file in app storage, which is opened
            // and closed per callback. Errors are printed and dropped, so the callback never
            // throws.
            try {
              //将文件存储到指定位置
              String streamCallbackPath = new File(getContext().getFilesDir(), "streamCallback.ts").getPath();
      	      try (FileOutputStream outputStream = new FileOutputStream(streamCallbackPath,true)) {
      	          outputStream.write(videoData);
      	      }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        //长按开始回调
        @Override
        public void onWindowLongPressBegin(int windowId, Direction direction, float posx, float posy) {
            // A long press starts a long-duration move in the pressed direction, and
            // onWindowLongPressEnd sends stop. Both go through sendCloudOrder, so they do nothing
            // unless PTZ is on and playback was started.
            sendCloudOrder(direction2Cloud(direction), true);
        }

        //长按结束回调
        @Override
        public void onWindowLongPressEnd(int windowId) {
            sendCloudOrder(Cloud.stop, false);
        }

        //缩放回调
        @Override
        public void onZooming(int windowId, float scale) {
            // Pinching scales the picture locally only with PTZ off. With PTZ on, the zoom goes to
            // the camera once, at onZoomEnd.
            if(!isPTZOpen) {
                mPlayWin.doScale(scale);
            }
        }

        //缩放结束回调
        @Override
        public void onZoomEnd(int windowId, ZoomType type) {
            if(!isPTZOpen){
                return;
            }
            sendCloudOrder(type == ZoomType.ZOOM_IN ? Cloud.zoomin : Cloud.zoomout, false);
        }
        
		//滑动开始回调
        @Override
        public boolean onSlipBegin(int windowId, Direction direction, float posx, float posy) {
            // Returns true on every path. With PTZ off and scale above 1, the drag is left to
            // onSlipping for panning. Otherwise a short move is requested. For example, with PTZ
            // off at scale 1, the call reaches sendCloudOrder, which then drops it.
            if(!isPTZOpen) {
                if (mPlayWin.getScale() > 1) {
                    return true;
                }
            }
            sendCloudOrder(direction2Cloud(direction), false);
            return true;
        }

        //滑动结束时的回调
		@Override
        public void onSlipEnd(int windowId, Direction direction, float posx, float posy) {
            if(!isPTZOpen){
                if (mPlayWin.getScale() > 1) {
                    return;
                }
            }

        }
        
        /**
         * Maps the eight SDK compass directions one to one onto Cloud and returns null for any
         * other value.
         */
        private Cloud direction2Cloud(Direction direction) {
            Cloud cloud = null;
            switch (direction) {
                case Up:
                    cloud = Cloud.up;
                    break;

                case Down:
                    cloud = Cloud.down;
                    break;

                case Left:
                    cloud = Cloud.left;
                    break;

                case Right:
                    cloud = Cloud.right;
                    break;

                case Left_up:
                    cloud = Cloud.leftUp;
                    break;

                case Left_down:
                    cloud = Cloud.leftDown;
                    break;

                case Right_up:
                    cloud = Cloud.rightUp;
                    break;

                case Right_down:
                    cloud = Cloud.RightDown;
                    break;

                default:
                    cloud = null;
                    break;

            }
            return cloud;
        }
    }

}
