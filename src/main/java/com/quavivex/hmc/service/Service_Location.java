/*
 * Decides whether work may start: startWork returns true only when a last location time is known
 * and TimeUtil.getTimeD accepts the given time.
 */
package com.quavivex.hmc.service;

import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.utils.TimeUtil;

public class Service_Location {
	KApplication application;
	String lasttime = "";

	public boolean startWork(final String time) {

		// With no location info now, the value from an earlier call is kept.
		if (getInstance() != null && getInstance().getLocationInfo() != null) {
			lasttime = getInstance().getLocationInfo().getTime();
		}
		if ("".equals(lasttime)|| !TimeUtil.getTimeD(time)) {
			return false;
		}

		return true;
	}

	private KApplication getInstance() {
		if (application == null) {
			application = KApplication.getInstance();
		}
		return application;
	}

}
