// Stand-in for SoLoader (it unpacks and loads React Native's native libraries, which a JVM can't run): does nothing.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
