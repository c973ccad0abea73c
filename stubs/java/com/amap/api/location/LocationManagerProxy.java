/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (not the vendor's SDK). The device's
 * position and the map service's address lookup cannot be had here, so this plain stand-in
 * reports the place this machine is set to: the Java system properties amap.lat, amap.lng and
 * amap.desc, by default 23.129163, 113.264435, "广东省广州市越秀区". After requestLocationUpdates it
 * delivers that fix on the main thread, at once and then every minTime while the listener stays
 * registered, as the device would; removeUpdates and destory stop it. An empty amap.lat stands for
 * a place where the device finds no fix: then none is delivered.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				if (!"".equals(System.getProperty("amap.lat"))) {
					listener.onLocationChanged(fix(provider));
				}
				if (updates.get(listener) == this) {
					handler.postDelayed(this, Math.max(minTime, 1000));
				}
			}
		};
		updates.put(listener, update);
		handler.post(update);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable update = updates.remove(listener);
		if (update != null) {
			handler.removeCallbacks(update);
		}
	}

	public void destory() {
		for (Runnable update : updates.values()) {
			handler.removeCallbacks(update);
		}
		updates.clear();
	}

	private static AMapLocation fix(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "23.129163")));
		location.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "113.264435")));
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", System.getProperty("amap.desc", "广东省广州市越秀区"));
		location.setExtras(extras);
		return location;
	}
}
