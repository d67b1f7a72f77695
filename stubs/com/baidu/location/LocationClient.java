// Stand-in for the Baidu location SDK's LocationClient: reads Android's last known position on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private BDLocationListener listener;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        public void run() {
            // Reads Android's last known fix, unlike the SDK, which locates through Baidu's own
            // positioning service.
            Location l = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (l == null) {
                l = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (l == null || listener == null) {
                return;
            }
            double lat = l.getLatitude(), lon = l.getLongitude();
            // Any other type, the default gcj02 included, passes WGS-84 coordinates through
            // unchanged, whereas the SDK converts them.
            if ("bd09ll".equals(option.coorType)) {
                GeoPoint p = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6)));
                lat = p.getLatitudeE6() / 1e6;
                lon = p.getLongitudeE6() / 1e6;
            }
            listener.onReceiveLocation(new BDLocation(lat, lon, l.getAccuracy(), l.getBearing()));
        }
    };

    private final Runnable scan = new Runnable() {
        public void run() {
            deliver.run();
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started && option.scanSpan > 0) {
            handler.postDelayed(scan, option.scanSpan);
        }
        started = true;
    }

    /** Delivers the position now (on the main looper) if the client is started. */
    public void requestLocation() {
        if (started) {
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(deliver);
    }
}
