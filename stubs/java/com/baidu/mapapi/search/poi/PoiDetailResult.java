// Stand-in for Baidu's PoiDetailResult: the details of one place (the stand-in search never sends any).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
