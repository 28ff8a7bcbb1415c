// Stand-in for jpush-react-native's React Native package: only registered, so it has no modules.
package cn.jpush.reactnativejpush;

import com.facebook.react.shell.MainReactPackage;

public class JPushPackage extends MainReactPackage {
  /**
   * Both flags are ignored here, unlike jpush-react-native, which keeps them to turn off its
   * toasts and logs.
   */
  public JPushPackage(boolean shutdownToast, boolean shutdownLog) {
  }
}
