// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<Class<?>, Object> mJSModules = new HashMap<>();
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  /** The host activity came to the front. */
  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  /**
   * An interface never registered gives null here, unlike React Native, which throws when the
   * bridge isn't set up.
   */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(mJSModules.get(jsInterface));
  }

  /** The JS side of the bridge: what receives the calls made through getJSModule(jsInterface). */
  public <T> void registerJSModule(Class<T> jsInterface, T module) {
    mJSModules.put(jsInterface, module);
  }
}
