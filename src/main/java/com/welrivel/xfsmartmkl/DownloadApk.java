/*
 * Lets JavaScript queue an APK download with the system DownloadManager. The queued id is recorded
 * in the welrivel_download preferences, where DownLoadBroadcastReceiver looks for it to decide
 * whether to install.
 */
package com.welrivel.xfsmartmkl;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class DownloadApk extends ReactContextBaseJavaModule {

    DownloadManager downManager;
    private ReactContext reactContext;

    public DownloadApk(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
        this.reactContext = reactContext;

    }



    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.DownloadApk.
        return "DownloadApk";
    }


    @ReactMethod
    public void downloading(String url,String newVersionName) {

        downManager = (DownloadManager)(reactContext.getSystemService(Context.DOWNLOAD_SERVICE)  );

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //设置在
        // 2G/3G/4G/wifi网络下载，也可以设置成一个或多个
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|
                DownloadManager.Request.NETWORK_WIFI);
        //设置在通知栏显示下载进度,只能设置成一个
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置下载文件类型是可被本地打开的
        request.setMimeType("application/vnd.android.package-archive");
        //设置下载标题
        String title = "目标apk正在下载";
        // A null or empty version name keeps the default title. Otherwise the name becomes both
        // the title and the description of the notification.
        if(newVersionName != null && !"".equals(newVersionName)) title = newVersionName;
        request.setTitle(title);
        //设置下载描述
        request.setDescription(title);
        //设置不允许漫游状态下下载
        request.setAllowedOverRoaming(false);
        //设置路径
        File file = reactContext.getExternalFilesDir("Download/downapp");
        // The destination set below is externalFilesDir/Download/downapp, the same path the
        // receiver installs from. Anything already at that path is deleted first.
        if(file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalFilesDir(reactContext,
                Environment.DIRECTORY_DOWNLOADS,"downapp");
        //获取下载任务ID
        long downloadApkId = downManager.enqueue(request);

        //把当前下载的ID保存起来
        SharedPreferences shared = reactContext.getSharedPreferences("welrivel_download",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before this method returns. Each call
        // overwrites it, so only the latest download leads to an install.
        shared.edit().putLong("welrivel_download_apk", downloadApkId).commit();
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Lets this module replace another module already registered under the name DownloadApk.
        return true;
    }
}
