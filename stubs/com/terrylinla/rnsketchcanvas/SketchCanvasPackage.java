// Stand-in for react-native-sketch-canvas's React Native package: only registered, so it has no modules.
package com.terrylinla.rnsketchcanvas;

import com.facebook.react.shell.MainReactPackage;

public class SketchCanvasPackage extends MainReactPackage {
}
