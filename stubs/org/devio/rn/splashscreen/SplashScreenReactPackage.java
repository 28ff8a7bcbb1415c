// Stand-in for react-native-splash-screen's React Native package: only registered, so it has no modules.
package org.devio.rn.splashscreen;

import com.facebook.react.shell.MainReactPackage;

public class SplashScreenReactPackage extends MainReactPackage {
}
