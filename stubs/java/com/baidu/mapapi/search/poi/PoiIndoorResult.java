// Stand-in for Baidu's PoiIndoorResult: the places found by an indoor search (the stand-in search never sends any).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
