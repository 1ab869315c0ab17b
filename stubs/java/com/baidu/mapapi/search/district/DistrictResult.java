// Stand-in for the Baidu map SDK's district search result (com.baidu.mapapi.search.district.DistrictResult):
// plain data filled by the response parser in this package.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {

    private int cityCode;
    private String cityName;
    private LatLng centerPt;
    private List<List<LatLng>> polylines;

    public int getCityCode() {
        return cityCode;
    }

    void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public LatLng getCenterPt() {
        return centerPt;
    }

    void setCenterPt(LatLng centerPt) {
        this.centerPt = centerPt;
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }

    void setPolylines(List<List<LatLng>> polylines) {
        this.polylines = polylines;
    }
}
