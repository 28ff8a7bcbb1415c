// Stand-in for react-native-device-info's React Native package: only registered, so it has no modules.
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
