// Stand-in for the Baidu map SDK's MKAddrInfo: a reverse-geocode result (type 1) and its address.
package com.baidu.mapapi.search;

/**
 * Only type and strAddr here; the SDK's MKAddrInfo also carries geoPt.
 */
public class MKAddrInfo {
    public int type;
    public String strAddr;
}
