// Stand-in for the AMap location SDK's AMapLocation: an Android Location with the address found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;

    public AMapLocation(Location location, String address) {
        super(location);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
