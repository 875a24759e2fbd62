/*
 * Each fix moves the my-location marker. Only the first fix after construction or after
 * setFirstLoc(true) also moves the map. The two target setters must be called before that fix to
 * take effect.
 */
package com.example.utli;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 医院地图的定位监听：显示当前位置；isFirstLoc 为 true 时把地图移到医院
 * （先用检索到的坐标 latLng1，其次传入的坐标 latLng2，都没有时移到当前位置）。
 */
public class MyLocationListener implements BDLocationListener {
    private BaiduMap baiduMap;
    private LatLng latLng1;
    private LatLng latLng2;
    private boolean isFirstLoc = true;

    public MyLocationListener(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        // The location layer must be on for setMyLocationData to draw anything.
        baiduMap.setMyLocationEnabled(true);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || baiduMap == null) {
            return;
        }
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build());
        if (isFirstLoc) {
            // The flag is cleared so that later fixes only move the marker and leave the map where
            // the user put it.
            isFirstLoc = false;
            // With latLng1 null and latLng2 set, the map goes to latLng2; with both null, it goes
            // to the fix itself.
            LatLng target = latLng1 != null ? latLng1 : latLng2 != null ? latLng2
                    : new LatLng(location.getLatitude(), location.getLongitude());
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
        }
    }

    public void onConnectHotSpotMessage(String s, int i) {
    }

    public void setLatLng1(LatLng latLng1) {
        this.latLng1 = latLng1;
    }

    public void setLatLng2(LatLng latLng2) {
        this.latLng2 = latLng2;
    }

    /**
     * Passing true makes the next fix move the map again.
     */
    public void setFirstLoc(boolean firstLoc) {
        isFirstLoc = firstLoc;
    }
}
