/*
 * Drives the app's modules through ReactBridge as JavaScript would, under Robolectric with
 * shadowed system services. download records a request id in shared preferences. complete
 * broadcasts completion for an id and runs the main looper. The status set on the request in
 * between decides whether the installer starts or a failure toast appears. JUnit builds a new
 * instance per test, so each test has its own bridge, activity, download shadow and answers.
 */
package com.welrivel.xfsmartmkl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.INotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ReactBridge bridge = new ReactBridge();
    /**
     * setup() takes the activity through create, start and resume, so it can start activities once
     * the context holds it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ShadowDownloadManager downloads =
            shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    /**
     * The first argument of each callback, in call order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void startCreatesTheNativeModulesAndTheViewManager() {
        // containsAll leaves room for other registered modules.
        assertTrue(bridge.modules.keySet().containsAll(
                Arrays.asList("DownloadApk", "OpenSettings", "CustomLechangeModule")));
        assertTrue(bridge.viewManagers.containsKey("RCTCustomLechangeView"));
    }

    /** Downloads through the module, as JS calls it, and returns the id it remembered. */
    private long download(String newVersionName) {
        // Makes the activity the context's current one, as in a resumed app.
        bridge.context.onHostResume(activity);
        ((DownloadApk) bridge.modules.get("DownloadApk")).downloading("http://127.0.0.1/app.apk", newVersionName);
        // 0 when the module stored no id.
        return app.getSharedPreferences("welrivel_download", Context.MODE_PRIVATE).getLong("welrivel_download_apk", 0);
    }

    @Test
    public void downloadingEnqueuesTheApkUnderItsVersionNameOrTheDefaultTitle() {
        long named = download("2.0.1");
        assertEquals("2.0.1", shadowOf(downloads.getRequest(named)).getTitle());
        assertEquals("application/vnd.android.package-archive", shadowOf(downloads.getRequest(named)).getMimeType());
        // An empty version name falls back to the default title checked below.
        long unnamed = download("");
        assertEquals("目标apk正在下载", shadowOf(downloads.getRequest(unnamed)).getTitle());
    }

    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, so idling the looper runs the module's
        // receiver before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedDownloadStartsTheInstallerWithAContentUri() {
        long id = download("2.0.1");
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        complete(id);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // A content URI under the app's FileProvider authority, not a file path.
        assertEquals("content://com.welrivel.xfsmartmkl.DownloadFileProvider/download/downapp",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadToastsAndRemovesTheTask() {
        long id = download("2.0.1");
        // Left at its default status, the completed download counts as failed.
        complete(id);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(downloads.getRequest(id));
    }

    @Test
    public void anotherDownloadIdIsIgnored() {
        long id = download("2.0.1");
        // A completion for an id the module did not store starts nothing and leaves the request
        // queued.
        complete(id + 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void openNetworkSettingsOpensSettingsFromTheCurrentActivityOnly() {
        OpenSettingsModule settings = (OpenSettingsModule) bridge.modules.get("OpenSettings");
        // Before onHostResume there is no current activity, so the first answer is false and
        // nothing starts.
        settings.openNetworkSettings(args -> answers.add(args[0]));
        bridge.context.onHostResume(activity);
        settings.openNetworkSettings(args -> answers.add(args[0]));
        assertEquals(Arrays.asList(false, true), answers);
        // Checked on the activity's shadow, so the settings screen must be started from that
        // activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void isNotificationEnabledAnswersWhatTheNotificationServiceSaysOfThisApp() {
        // The proxy answers false only to areNotificationsEnabledForPackage with this package and
        // uid, and true to everything else. A false answer therefore shows that the module asks
        // about exactly this app.
        ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, INotificationManager.class,
                (INotificationManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {INotificationManager.class}, (proxy, method, args) ->
                                !(method.getName().equals("areNotificationsEnabledForPackage")
                                        && app.getPackageName().equals(args[0])
                                        && (int) args[1] == app.getApplicationInfo().uid)));
        ((OpenSettingsModule) bridge.modules.get("OpenSettings")).isNotificationEnabled(args -> answers.add(args[0]));
        assertEquals(Arrays.asList(false), answers);
    }
}
