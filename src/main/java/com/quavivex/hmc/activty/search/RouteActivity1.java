package com.quavivex.hmc.activty.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.utils.ToastUtil;

/**
 * 到门店的路线: hands the store ("tolatitude", "tolongitude") and, when there is a fix, the
 * user's position to the device's map app, then closes.
 */
public class RouteActivity1 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double tolatitude = getIntent().getDoubleExtra("tolatitude", 0);
		double tolongitude = getIntent().getDoubleExtra("tolongitude", 0);
		String url = "http://maps.google.com/maps?daddr=" + tolatitude + "," + tolongitude;
		LocationInfo location = ((KApplication) getApplication()).getLocationInfo();
		if (location != null) {
			url += "&saddr=" + location.getLat() + "," + location.getLng();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			ToastUtil.show(this, "没有可用的地图应用");
		}
		finish();
	}
}
