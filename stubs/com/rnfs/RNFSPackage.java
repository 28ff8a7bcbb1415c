// Stand-in for react-native-fs's React Native package: only registered, so it has no modules.
package com.rnfs;

import com.facebook.react.shell.MainReactPackage;

public class RNFSPackage extends MainReactPackage {
}
