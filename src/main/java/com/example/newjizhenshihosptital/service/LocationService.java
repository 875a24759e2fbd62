/*
 * Thin wrapper over a Baidu LocationClient created from the given context. Callers register
 * listeners, set an option (getDefaultLocationClientOption builds one), then call start and later
 * stop. Results arrive in the registered listeners. Null listeners and options are ignored instead
 * of being passed to the client.
 */
package com.example.newjizhenshihosptital.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装百度 LocationClient，附近医院和附近医生用它注册监听、开始和停止定位。
 */
public class LocationService {
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            client.setLocOption(option);
        }
    }

    /**
     * 高精度、百度经纬度坐标、每 3 秒定位一次，直到 stop。
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll selects Baidu's own latitude/longitude coordinates rather than raw GPS WGS84
        // values.
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        // Without this flag the address fields of each BDLocation stay empty.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
