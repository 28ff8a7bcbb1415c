/*
 * Tests CustomLechangeModule and CustomLechangeView against the cloud server ReactBridge starts
 * from stubs/lechange-cloud.json. Module calls answer through success and error callbacks that
 * fill answers and errors once ReactBridge.await runs the main looper. View commands go through
 * the view manager, player and gesture callbacks go through MyBaseWindowListener, and what reaches
 * JS is read from bridge.events. Tests log in for a token because setUp clears the one Business
 * keeps.
 */
package com.welrivel.xfsmartmkl.lechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.Direction;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener.ZoomType;
import com.welrivel.xfsmartmkl.ReactBridge;
import com.welrivel.xfsmartmkl.lechange.business.Business;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LechangeTest {
    private static final String VIEW = "RCTCustomLechangeView";
    /**
     * A device with two channels on the server, whose PTZ orders succeed.
     */
    private static final String NVR = "4K0A1B2PAZ00001";
    /**
     * A device whose PTZ orders the server refuses with device offline.
     */
    private static final String OFFLINE = "5J0C3D4PAZ00002";
    private final ReactBridge bridge = new ReactBridge();
    private final List<Object> answers = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();
    private CustomLechangeModule module;

    @Before
    public void setUp() throws Exception {
        ReactBridge.startLechangeCloud();
        // Business is a singleton that outlives each test, so a token kept by an earlier test must
        // not carry over.
        Business.getInstance().setToken(null);
        module = (CustomLechangeModule) bridge.modules.get("CustomLechangeModule");
    }

    private String login() throws InterruptedException {
        module.adminlogin(args -> answers.add(args[0]), args -> errors.add(args[0]));
        // Waits for either callback, so a failed login shows up in the assertion below instead of
        // as a timeout.
        ReactBridge.await(() -> !answers.isEmpty() || !errors.isEmpty());
        assertEquals(List.of(), errors);
        // Removed so the caller's later checks of answers see only their own results.
        return (String) answers.remove(0);
    }

    @Test
    public void adminloginAnswersTheAdminTokenAndKeepsIt() throws Exception {
        String token = login();
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertEquals(token, Business.getInstance().getToken());
    }

    @Test
    public void adminloginWithAWrongSecretAnswersTheServersMessage() throws Exception {
        // With a wrong secret the signature no longer matches. The server answers with a non-zero
        // code, and its msg becomes the IOException message sent as what -1.
        Business.getInstance().init("YOUR_LECHANGE_APP_ID", "WRONG_SECRET", "openapi.lechange.cn:443");
        Business.getInstance().adminlogin(new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what + " " + msg.obj)));
        ReactBridge.await(() -> !answers.isEmpty());
        assertEquals(List.of("-1 sign error"), answers);
    }

    @Test
    public void getDeviceInfoByDeviceIdListsTheChannelsOfThatDeviceOnly() throws Exception {
        String token = login();
        // Clears the kept token, so these calls have only the token argument to go on.
        Business.getInstance().setToken(null);
        module.getDeviceInfoByDeviceId(token, NVR, args -> answers.add(args[0]), args -> errors.add(args[0]));
        module.getDeviceInfoByDeviceId(token, "NO_SUCH_DEVICE", args -> answers.add(args[0]), args -> errors.add(args[0]));
        // Both requests run on their own threads. Waiting for two answers in total covers either
        // order, and only the known device can succeed.
        ReactBridge.await(() -> answers.size() + errors.size() == 2);
        ReadableArray channels = (ReadableArray) answers.get(0);
        assertEquals(2, channels.size());
        assertEquals("{index=1, backgroudImgURL=http://127.0.0.1/pic/yard.jpg, deviceModel=NVR4104, encryptMode=1, "
                        + "deviceCode=4K0A1B2PAZ00001, name=Yard, state=在线}",
                channels.getMap(1).toString().replaceAll(", id=[-0-9a-f]+", ""));
        // The server's msg for an unknown device comes back unchanged as the error.
        assertEquals(List.of("device not found: NO_SUCH_DEVICE"), errors);
    }

    @Test
    public void loadDeviceChannelListListsTheChannelsOfEveryDevice() throws Exception {
        module.loadDeviceChannelList(login(), args -> answers.add(args[0]), args -> errors.add(args[0]));
        ReactBridge.await(() -> !answers.isEmpty() || !errors.isEmpty());
        ReadableArray channels = (ReadableArray) answers.get(0);
        // Three channels in all: the two of NVR plus one from the account's other devices.
        assertEquals(3, channels.size());
        assertEquals("Hall", channels.getMap(2).getString("name"));
        assertEquals("离线", channels.getMap(2).getString("state"));
    }

    private CustomLechangeView view(String deviceCode) throws Exception {
        CustomLechangeView view = bridge.createView(VIEW);
        bridge.viewManagers.get(VIEW).updateProperty(view, "deviceInfo",
                JavaOnlyMap.of("accessToken", login(), "deviceCode", deviceCode, "channel", 0));
        return view;
    }

    @Test
    public void viewPlaysCapturesAndReportsToJs() throws Exception {
        CustomLechangeView view = view(NVR);
        bridge.command(VIEW, view, "capture");
        assertEquals(List.of(), bridge.events);
        bridge.command(VIEW, view, "play");
        bridge.command(VIEW, view, "capture");
        bridge.command(VIEW, view, "bateMode", true);
        // Called directly; the expected events show it reported to JS as onPlayerResult with an
        // error text.
        view.new MyBaseWindowListener().onPlayerResult(0, "1", 0);
        bridge.command(VIEW, view, "stop");
        bridge.command(VIEW, view, "play");
        bridge.viewManagers.get(VIEW).updateProperty(view, "deviceInfo",
                JavaOnlyMap.of("accessToken", login(), "deviceCode", NVR, "channel", 1));
        // Stopping, replaying and a new deviceInfo still leave a single child view.
        assertEquals(1, view.getChildCount());
        String capture = new File(view.getContext().getFilesDir(), "backgroudImg/image_captureFilePath.jpg").getPath();
        assertEquals(List.of("onPlayBegan {}", "onCapture {captureFilePath=" + capture + "}", "onPlayBegan {}",
                "onPlayerResult {error=画面打开失败,请检查网络或秘钥后重试}", "onPlayBegan {}"), bridge.events);
        // A command id the manager does not know throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> bridge.viewManagers.get(VIEW).receiveCommand(view, 9, null));
    }

    @Test
    public void gesturesSendPtzOrdersOnlyWithPtzOpenAndReportRefusals() throws Exception {
        CustomLechangeView online = view(NVR);
        bridge.command(VIEW, online, "play");
        // With PTZ open on the online device, its long press and zoom send orders, and their
        // success adds no event.
        bridge.command(VIEW, online, "isPTZOpen", true);
        CustomLechangeView.MyBaseWindowListener gestures = online.new MyBaseWindowListener();
        gestures.onWindowLongPressBegin(0, Direction.Left, 0, 0);
        gestures.onWindowLongPressEnd(0);
        gestures.onZoomEnd(0, ZoomType.ZOOM_IN);

        CustomLechangeView offline = view(OFFLINE);
        bridge.command(VIEW, offline, "play");
        gestures = offline.new MyBaseWindowListener();
        gestures.onSlipBegin(0, Direction.Up, 0, 0);
        gestures.onWindowLongPressBegin(0, Direction.Up, 0, 0);
        gestures.onZooming(0, 2f);
        // onSlipBegin returns true even while PTZ is closed.
        assertTrue(gestures.onSlipBegin(0, Direction.Up, 0, 0));
        gestures.onZoomEnd(0, ZoomType.ZOOM_OUT);
        // Only after isPTZOpen does a gesture on the offline device send an order; its refusal is
        // the one error event.
        bridge.command(VIEW, offline, "isPTZOpen", true);
        gestures.onSlipBegin(0, Direction.Down, 0, 0);
        ReactBridge.await(() -> bridge.events.size() > 2);
        // Waits 300 ms past the third event, so any later, unexpected event would show up in the
        // comparison.
        long settled = System.currentTimeMillis() + 300;
        ReactBridge.await(() -> System.currentTimeMillis() > settled);
        assertEquals(List.of("onPlayBegan {}", "onPlayBegan {}", "onSendCloudOrderError {error=device offline}"),
                bridge.events);
    }

    @Test
    public void streamDataIsAppendedToTheStreamFile() throws Exception {
        CustomLechangeView view = view(NVR);
        File stream = new File(view.getContext().getFilesDir(), "streamCallback.ts");
        // Removes any earlier file, so only this test's bytes are compared.
        stream.delete();
        view.new MyBaseWindowListener().onStreamCallback(0, new byte[] {1, 2}, 2);
        // Each callback appends its bytes after the previous ones, giving 1, 2, 3.
        view.new MyBaseWindowListener().onStreamCallback(0, new byte[] {3}, 1);
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(Files.readAllBytes(stream.toPath())));
    }
}
