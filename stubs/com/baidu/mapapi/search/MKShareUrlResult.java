// Stand-in for the Baidu map SDK's MKShareUrlResult (never delivered by the stand-in search).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
