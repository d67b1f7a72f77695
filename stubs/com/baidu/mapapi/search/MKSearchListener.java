// Stand-in for the Baidu map SDK's MKSearchListener: the search callbacks (only onGetAddrResult is called).
package com.baidu.mapapi.search;

public interface MKSearchListener {
    void onGetPoiDetailSearchResult(int type, int error);

    void onGetAddrResult(MKAddrInfo res, int error);

    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult res, int error);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
