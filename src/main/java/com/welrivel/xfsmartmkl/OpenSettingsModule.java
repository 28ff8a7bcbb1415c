/*
 * Gives JavaScript, under the name OpenSettings, a way to open the system Settings screen and to
 * ask whether this app may post notifications. The notification check picks its method by Android
 * version and reaches hidden platform APIs through reflection. When that reflection fails, the
 * answer falls back to a fixed default.
 */
package com.welrivel.xfsmartmkl;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OpenSettingsModule extends ReactContextBaseJavaModule {

    /**
     * Set once in the constructor and used by both notification checks for system services, the
     * package name and the app uid.
     */
    ReactApplicationContext reactContext;

    @ReactMethod
    public void openNetworkSettings(Callback callback) {
        // With no current activity the callback gets false, and on success it gets true. If
        // startActivity throws, it gets the exception message instead, so JavaScript may receive
        // either a boolean or a string.
        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            callback.invoke(false);
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
                callback.invoke(true);
            } catch (Exception e) {
                callback.invoke(e.getMessage());
            }
        }
    }

    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void isNotificationEnabled(Callback callback) {
        // Below Android 8.0 (API 26) the AppOps check is used; from 8.0 on, the notification
        // service check is used. The boolean result goes straight to the callback.
        callback.invoke(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                isEnableV19() : isEnableV26());
    }

    /**
     * 8.0以下 利用反射调用AppOpsManager.checkOpNoThrow方法
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean isEnableV19() {
        AppOpsManager mAppOps = (AppOpsManager) reactContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = reactContext.getApplicationInfo();
        String pkg = reactContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // OP_POST_NOTIFICATION is a hidden AppOpsManager constant, so it is read by
            // reflection. Because the field is static, the argument passed to get is ignored.
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
        }
        // Every reflection or invocation failure ends up here, so below 8.0 a failed check reports
        // notifications as disabled.
        return false;
    }

    /**
     * 8.0+ 利用反射调用areNotificationsEnabledForPackage方法
     */
    public boolean isEnableV26() {
        ApplicationInfo appInfo = reactContext.getApplicationInfo();
        String pkg = reactContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);

            Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);

            Object sService = getServiceMethod.invoke(notificationManager);

            // getService returns the system notification service object. Its
            // areNotificationsEnabledForPackage method takes the package name and the uid.
            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage"
                    , String.class, Integer.TYPE);
            method.setAccessible(true);

            return (boolean) method.invoke(sService, pkg, uid);

        } catch (Exception e) {
        }
        // Unlike the pre-8.0 check, a failure here reports notifications as enabled.
        return true;
    }


    public OpenSettingsModule(ReactApplicationContext reactContext) {
        // Pass in the context to the constructor and save it
        super(reactContext);

        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Tell React the name of the module
        return "OpenSettings";
    }
}
