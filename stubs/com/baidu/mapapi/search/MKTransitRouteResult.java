// Stand-in for the Baidu map SDK's MKTransitRouteResult (never delivered by the stand-in search).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
