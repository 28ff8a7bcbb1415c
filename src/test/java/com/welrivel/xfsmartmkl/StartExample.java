/*
 * Runs the app's features in order and prints each stage numbered 1 to 9: download and installer,
 * the settings and notification checks, then the Lechange calls and the video view. Lechange
 * answers arrive from other threads, so each await waits for received to grow by one. That count
 * relies on the two settings callbacks having fired synchronously, once each, which leaves
 * received at 2 before adminlogin.
 */
package com.welrivel.xfsmartmkl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.welrivel.xfsmartmkl.lechange.CustomLechangeModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (outside the test run: mvn -q test -Dtest=StartExample): boots the app under Robolectric from its
 * manifest and, as React Native's bridge would, calls each module method and view command once on sample input,
 * printing what JS receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final List<String> received = new ArrayList<>();

    /**
     * Success and error callbacks both add their label, so an await moves on after either outcome.
     */
    private Callback js(String label) {
        return args -> {
            received.add(label);
            System.out.println(label + " -> " + Arrays.toString(args));
        };
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReactBridge bridge = new ReactBridge();
        System.out.println("1 started " + app.getClass().getName() + "; native modules " + bridge.modules.keySet()
                + "; view managers " + bridge.viewManagers.keySet());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the modules a current activity, as the tests do before downloading and opening
        // settings.
        bridge.context.onHostResume(activity);
        ((DownloadApk) bridge.modules.get("DownloadApk")).downloading("http://127.0.0.1/xfsmartmkl.apk", "2.0.1");
        long id = app.getSharedPreferences("welrivel_download", Context.MODE_PRIVATE).getLong("welrivel_download_apk", 0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        System.out.println("2 downloading: id " + id + ", title " + shadowOf(shadowOf(downloads).getRequest(id)).getTitle());
        // Marked successful before the completion broadcast so the receiver starts the installer;
        // idling the main looper delivers the broadcast.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("3 download complete, installer started: " + install.getAction() + " " + install.getData());

        OpenSettingsModule settings = (OpenSettingsModule) bridge.modules.get("OpenSettings");
        settings.openNetworkSettings(js("4 openNetworkSettings"));
        System.out.println("  started from the activity: " + shadowOf(activity).getNextStartedActivity());
        settings.isNotificationEnabled(js("5 isNotificationEnabled"));

        // Must come before the Lechange calls, because Business reads the base URL on each
        // request.
        ReactBridge.startLechangeCloud();
        CustomLechangeModule lechange = (CustomLechangeModule) bridge.modules.get("CustomLechangeModule");
        lechange.adminlogin(js("6 adminlogin success"), js("6 adminlogin error"));
        // adminlogin's answer is the third entry, after the two settings callbacks.
        ReactBridge.await(() -> received.size() == 3);
        // After login the module keeps the token in Business, as LechangeTest checks.
        String token = com.welrivel.xfsmartmkl.lechange.business.Business.getInstance().getToken();
        lechange.getDeviceInfoByDeviceId(token, "4K0A1B2PAZ00001", js("7 getDeviceInfoByDeviceId success"), js("7 error"));
        ReactBridge.await(() -> received.size() == 4);
        lechange.loadDeviceChannelList(token, js("8 loadDeviceChannelList success"), js("8 error"));
        ReactBridge.await(() -> received.size() == 5);

        String name = "RCTCustomLechangeView";
        View view = bridge.createView(name);
        // The same property JS sets, with token, device code and channel number, given before any
        // command.
        bridge.viewManagers.get(name).updateProperty(view, "deviceInfo",
                JavaOnlyMap.of("accessToken", token, "deviceCode", "4K0A1B2PAZ00001", "channel", 1));
        // Each row is a command name followed by its arguments. copyOfRange drops the name, so
        // isPTZOpen receives true and the others receive nothing.
        for (Object[] command : new Object[][] {{"play"}, {"capture"}, {"isPTZOpen", true}, {"stop"}}) {
            bridge.command(name, view, (String) command[0], Arrays.copyOfRange(command, 1, command.length));
        }
        System.out.println("9 view: deviceInfo, play, capture, isPTZOpen, stop; events to JS " + bridge.events);
    }
}
