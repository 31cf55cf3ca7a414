// Stand-in for the AMap location SDK's AMapLocationClientOption: the settings AMapLocationClient reads.
package com.amap.api.location;

/**
 * The location mode, once-only, Wi-Fi scan and mock settings ignore their argument, unlike the
 * SDK, so updates keep coming after the first fix.
 */
public class AMapLocationClientOption {
    boolean needAddress;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public void setWifiActiveScan(boolean wifiActiveScan) {
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
