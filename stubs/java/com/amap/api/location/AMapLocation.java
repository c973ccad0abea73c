/*
 * Stand-in for the AMap location SDK's fix (not the vendor's SDK): a plain android Location
 * whose extras hold the address under "desc".
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}
}
