// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** What the bridge calls when JS mounts a view of this manager. */
  public final T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  /** What the bridge calls when JS sets a prop: the setter annotated with that @ReactProp name. */
  public void updateProperty(T view, String name, Object value) throws ReflectiveOperationException {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && prop.name().equals(name)) {
        method.invoke(this, view, value);
        return;
      }
    }
    throw new NoSuchMethodException(getName() + " has no prop " + name);
  }

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
