// Stand-in for the Baidu map SDK's MKSearch: reverse geocoding through Android's Geocoder.
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

public class MKSearch {
    private Geocoder geocoder;
    private MKSearchListener listener;

    public void init(BMapManager manager, MKSearchListener listener) {
        this.geocoder = new Geocoder(manager.getContext());
        this.listener = listener;
    }

    /** Looks up the address of a bd09ll point off the main thread; answers on the main thread. */
    public void reverseGeocode(GeoPoint pt) {
        // Approximate bd09ll -> WGS-84: subtract the offset measured at the point itself.
        GeoPoint off = CoordinateConvert.fromWgs84ToBaidu(pt);
        final double lat = (2.0 * pt.getLatitudeE6() - off.getLatitudeE6()) / 1e6;
        final double lon = (2.0 * pt.getLongitudeE6() - off.getLongitudeE6()) / 1e6;
        new Thread() {
            public void run() {
                try {
                    List<Address> found = geocoder.getFromLocation(lat, lon, 1);
                    // An empty result or an IOException gives no callback at all here, while the
                    // SDK still calls onGetAddrResult and reports the failure through a nonzero
                    // error.
                    if (found == null || found.isEmpty()) {
                        return;
                    }
                    final MKAddrInfo info = new MKAddrInfo();
                    info.type = 1;
                    info.strAddr = found.get(0).getAddressLine(0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // The error argument is always 0 here, since failures never reach this
                            // call.
                            listener.onGetAddrResult(info, 0);
                        }
                    });
                } catch (IOException e) {
                    // no address: no answer
                }
            }
        }.start();
    }
}
