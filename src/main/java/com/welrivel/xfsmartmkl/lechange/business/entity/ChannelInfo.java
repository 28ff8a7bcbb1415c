/*
 * Holds one camera channel as Business.channels fills it from an Open API device object. Its uuid
 * is fixed at construction and is the key Business registers the channel under for PTZ orders.
 */
package com.welrivel.xfsmartmkl.lechange.business.entity;

import java.util.UUID;

/**
 * 设备通道信息
 */
public class ChannelInfo {

    public enum ChannelState {
        Online,  //在线
        Offline, //离线
        Upgrade  //升级中
    }

    /**
     * Random for each object and never reassigned, so two ChannelInfos for the same device channel
     * have different uuids.
     */
    private final String uuid = UUID.randomUUID().toString();
    /**
     * The API's channelId, or 0 when the reply has none; AsynControlPtz sends it back as
     * channelId.
     */
    private int index;
    private String name;
    private String deviceCode;
    private String deviceModel;
    private String backgroudImgURL;
    private String encryptKey;
    /**
     * The reply's encryptMode, or 0 when it is missing.
     */
    private int encryptMode;
    /**
     * Null until setState is called; Business derives it from the channel's status.
     */
    private ChannelState state;

    public String getUuid() {
        return uuid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getBackgroudImgURL() {
        return backgroudImgURL;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public ChannelState getState() {
        return state;
    }

    public void setState(ChannelState state) {
        this.state = state;
    }
}
