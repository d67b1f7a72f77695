// Stand-in for the Baidu map SDK's MKWalkingRouteResult (never delivered by the stand-in search).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
