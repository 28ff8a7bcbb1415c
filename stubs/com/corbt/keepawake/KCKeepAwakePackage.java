// Stand-in for react-native-keep-awake's React Native package: only registered, so it has no modules.
package com.corbt.keepawake;

import com.facebook.react.shell.MainReactPackage;

public class KCKeepAwakePackage extends MainReactPackage {
}
