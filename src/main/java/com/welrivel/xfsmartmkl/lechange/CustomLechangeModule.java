/*
 * Bridges JavaScript to the Business singleton: it logs in, stores the returned token, and fetches
 * channel lists, which it turns into arrays of plain maps. Each call hands Business an anonymous
 * Handler, and the result comes back as a Message whose what is 0 on success; only then is the
 * success callback used, otherwise the error callback. Business state is shared by all calls.
 * loadDeviceChannelList never calls init or sets a token itself, so it depends on state left by an
 * earlier adminlogin or getDeviceInfoByDeviceId.
 */
package com.welrivel.xfsmartmkl.lechange;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.welrivel.xfsmartmkl.lechange.business.Business;
import com.welrivel.xfsmartmkl.lechange.business.entity.ChannelInfo;

import java.util.List;

public class CustomLechangeModule extends ReactContextBaseJavaModule {
    public CustomLechangeModule(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.CustomLechangeModule.
        return "CustomLechangeModule";
    }

    //根据设备ID加载设备通道列表（设备通道信息）
    @ReactMethod
    @SuppressLint("HandlerLeak")
    public void getDeviceInfoByDeviceId(String accessToken, String deviceId, Callback successCallback,
                                        Callback errorCallback){

        // Initialisation happens only when no token is held yet. Once a token exists, the
        // accessToken argument is ignored and the existing token and configuration are kept.
        String token = Business.getInstance().getToken();
        if(token == null || "".equals(token)){
            Business.getInstance().init("", "", "openapi.lechange.cn:443");
            Business.getInstance().setToken(accessToken);
        }

        //发起获取设备列表API调用
        Business.getInstance().getDeviceInfoByDeviceId(deviceId, new Handler(){
            // The Handler binds to the Looper of the thread that calls this method, so
            // handleMessage runs on that thread.
            @Override
            public void handleMessage(Message msg) {

                // msg.obj is a RetObject in both branches: resp holds the channel list on success,
                // and mMsg holds the error text otherwise.
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if(msg.what == 0){
                    List<ChannelInfo> resp = (List<ChannelInfo>) retObj.resp;

                    WritableArray writableArray = Arguments.createArray();
                    // A null or empty list still reaches the success callback, as an empty array.
                    if(resp != null && resp.size() > 0){
                        for (ChannelInfo info : resp) {
                            WritableMap map = Arguments.createMap();
                            map.putInt("index",info.getIndex());
                            map.putString("backgroudImgURL",info.getBackgroudImgURL());
                            map.putString("deviceModel",info.getDeviceModel());
                            map.putInt("encryptMode", info.getEncryptMode());
                            map.putString("deviceCode", info.getDeviceCode());
                            map.putString("name", info.getName());
                            // The state becomes a display string for online, offline or upgrade.
                            // Any other state leaves the state key out of the map.
                            if(info.getState() == ChannelInfo.ChannelState.Online){
                                map.putString("state", "在线");
                            }else if(info.getState() == ChannelInfo.ChannelState.Offline){
                                map.putString("state", "离线");
                            }else if(info.getState() == ChannelInfo.ChannelState.Upgrade){
                                map.putString("state", "升级");
                            }
                            map.putString("id", info.getUuid());
                            writableArray.pushMap(map);
                        }
                    }

                    successCallback.invoke(writableArray);
                }else{
                    errorCallback.invoke(retObj.mMsg);
                }
            };
        });
    }

    //登录
    @ReactMethod
    @SuppressLint("HandlerLeak")
    public void adminlogin(Callback successCallback, Callback errorCallback) {

        //在调用adminlogin前必须先根据APPID、APPCERT、HOST对Business进行初始化
        Business.getInstance().init("YOUR_LECHANGE_APP_ID", "YOUR_LECHANGE_APP_SECRET", "openapi.lechange.cn:443");

        // init runs again on every login, so each call resets the app id, secret and host before
        // the token is requested.
        Business.getInstance().adminlogin(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0){
                    // On success msg.obj is the token string, not a RetObject. Storing it makes
                    // later getDeviceInfoByDeviceId calls skip their own initialisation.
                    String token = (String)msg.obj;
                    Business.getInstance().setToken(token);
                    successCallback.invoke(token);
                }
                else if(1 == msg.what){
                    errorCallback.invoke("getToken failed");
                } else {
                    String msgObj = (String) msg.obj;
                    errorCallback.invoke(msgObj);
                }
            }
        });
    }

    //加载设备通道列表（设备通道信息）
    @ReactMethod
    @SuppressLint("HandlerLeak")
    public void loadDeviceChannelList(String deviceToken, Callback successCallback, Callback errorCallback) {

        //发起设备通道信息API调用
        Business.getInstance().getChannelList(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // As in getDeviceInfoByDeviceId, msg.obj is read as a RetObject before what is
                // checked.
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if(msg.what == 0){
                    List<ChannelInfo> resp = (List<ChannelInfo>) retObj.resp;
                    WritableArray writableArray = Arguments.createArray();
                    if(resp != null && resp.size() > 0){
                        for (ChannelInfo info : resp) {
                            WritableMap map = Arguments.createMap();
                            // This is the same mapping as in getDeviceInfoByDeviceId, except that
                            // no index key is added.
                            map.putString("backgroudImgURL",info.getBackgroudImgURL());
                            map.putString("deviceModel",info.getDeviceModel());
                            map.putInt("encryptMode", info.getEncryptMode());
                            map.putString("deviceCode", info.getDeviceCode());
                            map.putString("name", info.getName());
                            if(info.getState() == ChannelInfo.ChannelState.Online){
                                map.putString("state", "在线");
                            }else if(info.getState() == ChannelInfo.ChannelState.Offline){
                                map.putString("state", "离线");
                            }else if(info.getState() == ChannelInfo.ChannelState.Upgrade){
                                map.putString("state", "升级");
                            }
                            map.putString("id", info.getUuid());
                            writableArray.pushMap(map);
                        }
                    }

                    successCallback.invoke(writableArray);
                }else{
                    errorCallback.invoke(retObj.mMsg);
                }
            };
        }, deviceToken);
    }
}
