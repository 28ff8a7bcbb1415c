// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  boolean getBoolean(int index);

  ReadableMap getMap(int index);
}
