/*
 * Registers CustomLechangeView with React Native under the name RCTCustomLechangeView. It passes
 * the deviceInfo prop to initPlayWindow, maps five JavaScript command names to view methods and
 * declares the four direct events the view emits. Commands act on the same view instance the prop
 * set up, so play has an effect only after deviceInfo has been given.
 */
package com.welrivel.xfsmartmkl.lechange;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class ReactCustomLechangeViewManager extends SimpleViewManager<CustomLechangeView> {

  public static final String REACT_CLASS = "RCTCustomLechangeView";
  /**
   * These ids must match the values in getCommandsMap, because receiveCommand switches on them.
   */
  private static final int COMMAND_CAPTURE = 1;
  private static final int COMMAND_IS_PTZOpen = 2;
  private static final int COMMAND_PLAY = 3;
  private static final int COMMAND_STOP = 4;
  private static final int COMMAND_BATE_MODE = 5; //主次码流切换

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected CustomLechangeView createViewInstance(ThemedReactContext reactContext) {
    return new CustomLechangeView(reactContext);
  }
  
  @Override
  public Map<String, Integer> getCommandsMap() {
    // The keys are the command names that JavaScript dispatches, and each maps to one of the ids
    // above.
    return MapBuilder.of(
      "capture", COMMAND_CAPTURE,
      "isPTZOpen", COMMAND_IS_PTZOpen,
      "play", COMMAND_PLAY,
      "stop", COMMAND_STOP,
      "bateMode", COMMAND_BATE_MODE
    ); 
  }  

@Override
  public void receiveCommand(
    CustomLechangeView customLechangeView,
    int commandId,
    @Nullable ReadableArray args) {

    switch (commandId) {
      case COMMAND_CAPTURE:
        customLechangeView.capture();
        break;
      case COMMAND_IS_PTZOpen:
        // Requires an args array with a boolean at index 0.
        customLechangeView.setIsPTZOpen(args.getBoolean(0));
        break;
      case COMMAND_PLAY:
        customLechangeView.play();
        break;
      case COMMAND_STOP:
        customLechangeView.stop();
        break;
      case COMMAND_BATE_MODE:
        // true selects the main stream and false the secondary one. play() then restarts the
        // stream in the new mode, and it does nothing if no device has been set.
        if(args.getBoolean(0)){
          // 0是主码流
          customLechangeView.setBateMode(CustomLechangeView.MediaMain);
        }else{
          // 1是辅码流
          customLechangeView.setBateMode(CustomLechangeView.MediaAssist);
        }
        customLechangeView.play();
        break;
      default:
        // Any id that is not in the map is rejected with an exception naming the id and this
        // class.
        throw new IllegalArgumentException(String.format(
          "Unsupported command %d received by %s.",
          commandId,
          getClass().getSimpleName()));
    }
  }

  @Override
  @Nullable
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Each event name maps to a registrationName of the same name, and every name that the view
    // passes to dispatchEvent must appear here.
    MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
    builder.put("onCapture", MapBuilder.of("registrationName", "onCapture"));
    builder.put("onPlayerResult", MapBuilder.of("registrationName", "onPlayerResult"));
    builder.put("onPlayBegan", MapBuilder.of("registrationName", "onPlayBegan"));
    builder.put("onSendCloudOrderError", MapBuilder.of("registrationName", "onSendCloudOrderError"));
    return builder.build();
  }

  @ReactProp(name = "deviceInfo")
  public void setDeviceInfo(CustomLechangeView view, @Nullable ReadableMap deviceInfo) {
    // A null deviceInfo is ignored and leaves the current window and channel in place.
    if(deviceInfo != null){
      view.initPlayWindow(view, deviceInfo);
    }
  }
}
