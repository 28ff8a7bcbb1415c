// Stand-in for react-native-linear-gradient's React Native package: only registered, so it has no modules.
package com.BV.LinearGradient;

import com.facebook.react.shell.MainReactPackage;

public class LinearGradientPackage extends MainReactPackage {
}
