/*
 * Stand-in for the AMap location SDK's listener (not the vendor's SDK): receives the fixes that
 * LocationManagerProxy, the stand-in for the device and map service, delivers.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
