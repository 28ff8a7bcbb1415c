/*
 * Besides building the bridge, provides what the tests use around it. createView and command go
 * through the registered view managers. await runs the main looper, where Business's handler
 * answers land. startLechangeCloud points Business.call at a local server through the system
 * property. The constructor reads MainApplication from RuntimeEnvironment, so it only works under
 * Robolectric.
 */
package com.welrivel.xfsmartmkl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.welrivel.xfsmartmkl.lechange.business.Business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lechangecloud.OpenApiServer;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays React Native's bridge for the tests and the start example: creates the modules and view managers of
 * the packages of MainApplication's ReactNativeHost, and keeps the direct events JS would receive.
 */
public class ReactBridge {
    public final ReactApplicationContext context;
    /**
     * Keyed by getName, so a later module with the same name replaces an earlier one.
     */
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    /** "eventName {event}" of each event sent to a name a view manager exports. */
    public final List<String> events = new ArrayList<>();

    public ReactBridge() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
        for (ReactPackage reactPackage : app.getReactNativeHost().getReactPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        // receiveEvent calls land here. An event is kept only if some manager exports its name as
        // a direct event, and it is kept once for each such manager.
        context.registerJSModule(RCTEventEmitter.class, (tag, name, event) -> {
            for (ViewManager manager : viewManagers.values()) {
                Map<String, Object> exported = manager.getExportedCustomDirectEventTypeConstants();
                if (exported != null && exported.containsKey(name)) {
                    events.add(name + " " + event);
                }
            }
        });
    }

    /** Mounts a view of the named manager, as JS does for its component. */
    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T createView(String managerName) {
        // The bridge's application context serves as both the React context and the base context
        // of the themed context.
        return (T) viewManagers.get(managerName).createView(new ThemedReactContext(context, context));
    }

    /** Sends the JS command of that name to the view. */
    @SuppressWarnings("unchecked")
    public void command(String managerName, android.view.View view, String command, Object... args) {
        ViewManager manager = viewManagers.get(managerName);
        // The command name maps to its id through getCommandsMap. An unknown name yields null, and
        // unboxing it throws NullPointerException. With no args the view receives an empty array.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(command), JavaOnlyArray.of(args));
    }

    /** Runs the main looper, where answers of other threads arrive, until done or 10 seconds have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make up the 10 seconds. On timeout the loop returns without failing,
        // leaving the failure to the caller's assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Handlers on the main looper only run when it is idled, so this delivers what worker
            // threads posted during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the Lechange Open API stand-in once and points Business at it. */
    public static void startLechangeCloud() throws Exception {
        // The property outlives the test, so later calls in the same JVM reuse the first server.
        if (System.getProperty(Business.BASE_URL_PROPERTY) == null) {
            OpenApiServer server = new OpenApiServer("stubs/lechange-cloud.json");
            System.setProperty(Business.BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }
}
