// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.bridge;

public class Arguments {
  /**
   * Java-only collections here, unlike React Native, which creates native-backed ones.
   */
  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
