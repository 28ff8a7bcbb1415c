/*
 * Sets up the app process for React Native. The application owns one ReactNativeHost, which lists
 * every native package whose modules JavaScript can call, including the local DownloadApkPackage,
 * CustomLechangePackage and OpenSettingsPackage. At process start it loads native libraries and
 * starts Bugly crash reporting.
 */
package com.welrivel.xfsmartmkl;

import android.app.Application;

import cn.jpush.reactnativejpush.JPushPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.welrivel.xfsmartmkl.lechange.CustomLechangePackage;
import com.reactnativecommunity.cookies.CookieManagerPackage;
import com.rnfs.RNFSPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.terrylinla.rnsketchcanvas.SketchCanvasPackage;

import community.revteltech.nfc.NfcManagerPackage;

import io.realm.react.RealmReactPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Both flags are passed unchanged, each true, to the JPushPackage constructor below.
   */
  private boolean SHUTDOWN_TOAST = true;
  private boolean SHUTDOWN_LOG = true;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, the JavaScript bundle is loaded from the app's packaged assets
      // rather than from a development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Modules from packages missing from this list cannot be reached from JavaScript.
      // DownloadApk may replace a module with the same name because its canOverrideExistingModule
      // returns true.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
              new CookieManagerPackage(),
              new NfcManagerPackage(),
              new RealmReactPackage(),
              new SvgPackage(),
              new KCKeepAwakePackage(),
              new RNFSPackage(),
              new RNCameraPackage(),
              new SketchCanvasPackage(),
            new JPushPackage(SHUTDOWN_TOAST, SHUTDOWN_LOG),
            new ImagePickerPackage(),
            new DownloadApkPackage(),
              new CustomLechangePackage(),
              new LinearGradientPackage(),
              new SplashScreenReactPackage(),
              new RNDeviceInfo(),
              new OpenSettingsPackage()

      );
    }

      @Override
      protected String getJSMainModuleName() {
          return "index";
      }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader has to be set up before any React Native native library is loaded, so it runs first
    // after super.onCreate.
    SoLoader.init(this, /* native exopackage */ false);
    // 初始化Bugly
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
  }

}
