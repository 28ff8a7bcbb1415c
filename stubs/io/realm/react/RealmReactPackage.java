// Stand-in for realm's React Native package: only registered, so it has no modules.
package io.realm.react;

import com.facebook.react.shell.MainReactPackage;

public class RealmReactPackage extends MainReactPackage {
}
