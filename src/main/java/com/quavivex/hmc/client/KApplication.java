/*
 * Application subclass that holds state shared across the app. onCreate stores the running
 * instance and a static context, initialises ApiUtil with the saved token and starts the
 * notification service. Helpers such as the image loader, listener manager, setting and
 * application context are created lazily on first request and reused. Screen values (tab bar,
 * bottom y, location), a message list, location info and filters are plain get/set fields that
 * other screens share through this object.
 */
package com.quavivex.hmc.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quavivex.hmc.R;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.entity.Setting;
import com.quavivex.hmc.listener.ListenerManager;
import com.quavivex.hmc.utils.ApiUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class KApplication extends Application {
	/**
	 * Assigned the running application in onCreate, so getInstance returns that object after
	 * startup.
	 */
	private static KApplication instance = null;
	/**
	 * Filled by addActivity; entries are not removed by any code here, so finished activities stay
	 * in the list.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static Context mContext;
	private ListenerManager listenerManager = null;
	private Setting setting;
	private List<String> messageList = new ArrayList<String>();
	private static ImageLoader imageLoader;
	static Context context;
	int bottom_top_y;
	LinearLayout tabbar;
	int[] location;
	public boolean is_update = false;
	LocationInfo locationInfo;
	List<MyFilterInfo> filtersList;

	public static KApplication getInstance() {
		if (instance == null) {
			instance = new KApplication();
		}
		return instance;
	}

	public int getBottom_top_y() {
		return bottom_top_y;
	}

	public void setBottom_top_y(int bottom_top_y) {
		this.bottom_top_y = bottom_top_y;
	}

	public LinearLayout getTabbar() {
		return tabbar;
	}

	public void setTabbar(LinearLayout tabbar) {
		this.tabbar = tabbar;
	}

	public int[] getLocation() {
		return location;
	}

	public void setLocation(int[] location) {
		this.location = location;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes only the given activity, and only if it was registered through addActivity.
	 */
	public void exit(Activity act) {
		for (Activity activity : activityList) {
			if (act == activity) {
				activity.finish();
			}
		}
	}

	/**
	 * Built once on the first call and kept in a static field; the configuration uses the static
	 * context, so onCreate must have run. Images are cached in memory and on disk, kept at one
	 * size each in memory, stored under MD5 file names, and the newest request is processed first.
	 */
	public ImageLoader imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(defaultOptions)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			imageLoader.init(config);
		}
		return imageLoader;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 更新token
		SharedPreferences sharedPref = this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// An empty token is used when none has been saved; ApiUtil must be initialised before
		// screens call it, as Activity_HaiBao does through ApiUtil.c.
		String tokens = sharedPref.getString("token", "");
		ApiUtil.init(tokens, this);
		context = this;
		// A failure while starting the notification service is printed and ignored, so application
		// startup still completes.
		try {
			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.setNotificationIcon(R.drawable.notification);
			serviceManager.startService();
			ServiceManager.viewNotificationSettings(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<String> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<String> messageList) {
		this.messageList = messageList;
	}

	/**
	 * The application context is cached in a static field on first use.
	 */
	public Context getContext() {
		if (mContext == null) {
			mContext = this.getApplicationContext();
		}
		return mContext;
	}

	public ListenerManager getListenerManager() {
		if (listenerManager == null) {
			listenerManager = new ListenerManager();
		}
		return listenerManager;
	}

	public Setting getSetting() {
		if (setting == null) {
			setting = new Setting(this);
		}
		return setting;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	public List<MyFilterInfo> getFiltersList() {
		return filtersList;
	}

	public void setFiltersList(List<MyFilterInfo> filtersList) {
		this.filtersList = filtersList;
	}

	public boolean isIs_update() {
		return is_update;
	}

	public void setIs_update(boolean is_update) {
		this.is_update = is_update;
	}
}
