// Stand-in for @react-native-community/cookies's React Native package: only registered, so it has no modules.
package com.reactnativecommunity.cookies;

import com.facebook.react.shell.MainReactPackage;

public class CookieManagerPackage extends MainReactPackage {
}
