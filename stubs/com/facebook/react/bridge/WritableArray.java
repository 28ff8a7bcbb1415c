// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushMap(WritableMap map);
}
