/*
 * Registers the Lechange native module and its view manager with React Native. Both are created
 * anew on each call; the module is bound to the given context and the view manager is built
 * without one.
 */
package com.welrivel.xfsmartmkl.lechange;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class CustomLechangePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CustomLechangeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // ReactBridge files this manager under its getName, which the tests look up as
        // RCTCustomLechangeView.
        viewManagers.add(new ReactCustomLechangeViewManager());
        return viewManagers;
    }
}
