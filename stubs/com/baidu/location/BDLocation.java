// Stand-in for the Baidu location SDK's BDLocation: a located position in the option's coordinates.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius, derect;

    /**
     * Values stay fixed; the SDK's BDLocation also has setters.
     */
    BDLocation(double latitude, double longitude, float radius, float derect) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.derect = derect;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return derect;
    }
}
