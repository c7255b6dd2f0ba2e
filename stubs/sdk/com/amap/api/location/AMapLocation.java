// Stand-in for the map SDK's location fix: coordinates, address names and an error code
// (0 when the fix is good).
package com.amap.api.location;

public class AMapLocation {

    int errorCode;
    double latitude;
    double longitude;
    String province;
    String city;

    AMapLocation() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
