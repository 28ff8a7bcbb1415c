// Stand-in for react-native-nfc-manager's React Native package: only registered, so it has no modules.
package community.revteltech.nfc;

import com.facebook.react.shell.MainReactPackage;

public class NfcManagerPackage extends MainReactPackage {
}
