// Stand-in for react-native-camera's React Native package: only registered, so it has no modules.
package org.reactnative.camera;

import com.facebook.react.shell.MainReactPackage;

public class RNCameraPackage extends MainReactPackage {
}
