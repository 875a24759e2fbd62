// Stand-in for Baidu's BaiduMap: the map of the stand-in MapView, which draws no map, so these calls change nothing on screen.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void clear() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
