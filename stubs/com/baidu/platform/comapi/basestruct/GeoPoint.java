// Stand-in for the Baidu map SDK's GeoPoint: a position in microdegrees.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    /**
     * Both fields are final and have no setters here, unlike the SDK's GeoPoint, which has
     * setLatitudeE6 and setLongitudeE6.
     */
    private final int latE6, lonE6;

    public GeoPoint(int latE6, int lonE6) {
        this.latE6 = latE6;
        this.lonE6 = lonE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lonE6;
    }
}
