package com.baidu.location;

/** Stand-in for the Baidu location service: one position fix (address fields only when asked for). */
public class BDLocation {
    double latitude, longitude;
    String province, city, district, street, addrStr;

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

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
