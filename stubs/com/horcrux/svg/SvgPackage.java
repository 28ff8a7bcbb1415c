// Stand-in for react-native-svg's React Native package: only registered, so it has no modules.
package com.horcrux.svg;

import com.facebook.react.shell.MainReactPackage;

public class SvgPackage extends MainReactPackage {
}
