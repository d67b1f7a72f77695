/*
 * Carries a latitude and longitude pair as strings, and can be put into an Intent or Bundle
 * because it implements Parcelable.
 */
package com.drabenia.wifimobilelbs.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度（GPS）
 */
public class LonLatInfo implements Parcelable {
    private String lat;//纬度
    private String lng;//经度

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as lat then lng, and createFromParcel reads them back in the same order;
        // changing the order on only one side would swap the two coordinates.
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * Android finds this factory by the public static field name CREATOR when it rebuilds the
     * object from a parcel.
     */
    public static final Creator<LonLatInfo> CREATOR = new Creator<LonLatInfo>() {
        @Override
        public LonLatInfo createFromParcel(Parcel source) {
            LonLatInfo info = new LonLatInfo();
            info.setLat(source.readString());
            info.setLng(source.readString());
            return info;
        }

        @Override
        public LonLatInfo[] newArray(int size) {
            return new LonLatInfo[size];
        }
    };
}
