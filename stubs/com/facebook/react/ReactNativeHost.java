// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  /**
   * The application is dropped here, unlike React Native, which keeps it for getApplication().
   */
  protected ReactNativeHost(Application application) {
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  /** What the bridge reads when it starts: the packages whose modules and view managers it creates. */
  public List<ReactPackage> getReactPackages() {
    return getPackages();
  }
}
