/*
 * Hosts a four-tab main screen: a TabHost with each tab backed by its own activity, switched by a
 * custom bottom bar instead of the tab widget. The selected tab index and user type live in the
 * "softinfo" shared preferences. onClick writes "current", and onResume reads it back to reselect
 * and highlight that tab. init hides the bar when storeHand is "1". Back opens an exit dialog that
 * resets these preferences and ends the process. The activity registers with the application's
 * listener manager so login events return to the first tab and focus events hide or show the bar.
 */
package com.quavivex.hmc.client;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.channel.MainActivityDoodsManger;
import com.quavivex.hmc.activty.person.PersonActivity;
import com.quavivex.hmc.activty.search.Activity_Wandian;
import com.quavivex.hmc.activty.search.SearchListDoubleActivity;
import com.quavivex.hmc.listener.TabListener;
import com.quavivex.hmc.listener.UserListener;
import com.testin.agent.TestinAgent;

/**
 * activty of main activty use tabHost to implementation window switching
 * 
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends TabActivity implements View.OnClickListener,
		UserListener, TabListener {

	// @formatter:off
	/*****************************************************************************************************************************************
	 * Constant Definition
	 ****************************************************************************************************************************************/
	// @formatter:on
	/** Tab index */
	public static final String TAB_ONE = "0";
	/**
	 * These tags serve three roles: TabHost spec tags, indicator labels, and the "current"
	 * preference value. onClick stores the bar child index as text, so index 1 is stored as "1"
	 * and matches TAB_TWO.
	 */
	public static final String TAB_TWO = "1";
	public static final String TAB_THREE = "2";
	public static final String TAB_FOUR = "3";

	// @formatter:off
	/*****************************************************************************************************************************************
	 * Variable Definition
	 ****************************************************************************************************************************************/
	// @formatter:on
	/** TabHost */
	public TabHost tabHost;
	/** Tab的布局 */
	public LinearLayout radioGroup;
	/** 获取设备Id */
	private String device;
	/** 底部菜单栏 */
	LinearLayout tabbar;
	/** 底部菜单1*/
	LinearLayout layout_1;
	/** 底部菜单2*/
	LinearLayout layout_2;
	/** SharedPreferences */
	SharedPreferences preferences;
	/** 底部菜单3*/
	LinearLayout layout_3;
	/** 底部菜单4*/
	LinearLayout layout_4;
	/** 当前Tab */
	private String current;
	/** 用户类型 普通/掌柜 */
	private String storeHand;
	/** 底选项卡 */
	private LinearLayout bottomBar;

	/**
	 * MESSAGE_REGISTERJID is 1001 and MESSAGE_Version is 1002, as offsets from the 1000 base.
	 */
	protected final int MESSAGE_BASE = 1000;
	protected final int MESSAGE_REGISTERJID = MESSAGE_BASE + 1;
	protected final int MESSAGE_Version = MESSAGE_BASE + 2;

	// @formatter:off
	/*****************************************************************************************************************************************
	 * Activity LifeCircle
	 ****************************************************************************************************************************************/
	// @formatter:on
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must follow requestWindowFeature, because the platform rejects window
		// feature requests once content has been set.
		setContentView(R.layout.activty_main);
		// 获取屏幕密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		float widthPixels = metric.widthPixels;
		float heightPixels = metric.heightPixels;

		// 获取设备imei号
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The result is written into preferences below, so it may be null there if the service
		// supplies no id.
		device = TelephonyMgr.getDeviceId();

		
		// An empty default for "current" matches none of the tab branches in onResume, so a first
		// launch keeps the TabHost's own initial tab.
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		current = sp.getString("current", "");
		storeHand = sp.getString("storeHand", "");

		// StrictMode is relaxed before init and the rest of the activity, so later main-thread
		// work is not flagged.
		threadPolicy();

		// Screen metrics and the device id are saved for other screens to read. commit writes them
		// synchronously before init runs.
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat("density", density);
		editor.putString("device", device);
		editor.putFloat("widthPixels", widthPixels);
		editor.putFloat("heightPixels", heightPixels);
		editor.commit();
		// init needs the layout already set, because it looks up the bar and the four layouts by
		// id.
		init();
		// 注册用户登陆状态 监听器
		((KApplication) getApplication()).getListenerManager()
				.addUserListener(this);
		((KApplication) getApplication()).getListenerManager().addTabListener(
				this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
		threadPolicy();

		// "current" and "storeHand" are read again on every resume, so values saved while this
		// screen was in the background take effect here.
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		current = sp.getString("current", "");
		storeHand = sp.getString("storeHand", "");
		init();
		// 注册用户登陆状态 监听器
		((KApplication) getApplication()).getListenerManager()
				.addUserListener(this);
		((KApplication) getApplication()).getListenerManager().addTabListener(
				this);

		// 跳转模块
		if (current.equals("0")) {
			// For "0", "1" or "2", the tab with that tag is selected, its layout gets the tap
			// background and the others are cleared. Any other value leaves tab and highlight as
			// they were.
			tabHost.setCurrentTabByTag(current);
			layout_1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_tap));
			layout_2.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_3.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_4.setBackgroundColor(getResources().getColor(
					R.color.no_color));
		} else if (current.equals("1")) {
			tabHost.setCurrentTabByTag(current);
			layout_2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_tap));

			layout_1.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_3.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_4.setBackgroundColor(getResources().getColor(
					R.color.no_color));

		} else if (current.equals("2")) {
			tabHost.setCurrentTabByTag(current);
			layout_3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_bottom_tap));

			layout_2.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_1.setBackgroundColor(getResources().getColor(
					R.color.no_color));
			layout_4.setBackgroundColor(getResources().getColor(
					R.color.no_color));

		}

	}

	/** 放开主线程的 StrictMode 限制 */
	private void threadPolicy() {
		// StrictMode.ThreadPolicy exists only from Gingerbread, hence the version check. permitAll
		// lifts every main-thread restriction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(threadPolicy);
		}
	}

	/**
	 * 点击back键 判断
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is intercepted: it opens the exit dialog and reports
		// false. The matching up event and all other keys go to the default dispatch.
		boolean dispatchKeyEvent = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEvent;
	}

	/**
	 * 退出提示框
	 * 
	 * */

	public void exit() {
		// The dialog is shown before its content is replaced. Setting the layout earlier would be
		// overwritten when the dialog builds its own view on first show.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		// dialog_exit must contain negativeButton and positiveButton, or the casts and
		// setOnClickListener calls below fail.
		window.setContentView(R.layout.dialog_exit);
		Button exitButton = (Button) window.findViewById(R.id.negativeButton);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();

				SharedPreferences sp = getSharedPreferences("softinfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The selection, brand, class and filter labels, and user type are reset to their
				// defaults. The next launch then starts on tab "0" with the bottom bar visible.
				editor.putString("current", "0");
				editor.putLong("brandId", 0);
				editor.putString("OclassId", "0");
				editor.putString("OjlId", "全部距离");
				editor.putString("OcxId", "单品");
				editor.putString("storeHand", "0");
				// commit, unlike apply, finishes writing before the process is killed on the next
				// line.
				editor.commit();

				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);

				MainActivity.this.finish();

			}
		});

		// positiveButton only closes the dialog and leaves the activity running.
		Button cancelButton = (Button) window.findViewById(R.id.positiveButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();

			}
		});
	}

	private void clickevent() {// tab点击事件监听
		// tabbar must be a LinearLayout whose children are RelativeLayouts, each holding a
		// LinearLayout at index 1. Other shapes cause a ClassCastException here or in onClick.
		tabbar = (LinearLayout) findViewById(R.id.tabbar);
		tabbar.performClick();
		// On click, the bar and its on-screen x,y position are stored on the application instance
		// for other code to read.
		tabbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				tabbar.getLocationOnScreen(location);// 得到这个控件的坐标赋值到数组里

				KApplication.getInstance().setTabbar(tabbar);
				KApplication.getInstance().setLocation(location);
			}
		});

		if (tabbar != null) {
			int total = tabbar.getChildCount();
			for (int i = 0; i < total; i++) {
				RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
				llt.setOnClickListener(this);
				// Both the RelativeLayout and its inner button get the child index as tag. onClick
				// reads the former to pick the tab and the latter to save "current".
				llt.setTag(i);
				LinearLayout btn = (LinearLayout) llt.getChildAt(1);
				if (btn != null) {
					btn.setTag(i);
				}
			}
		}
	}

	/** 初始化 */
	private void init() {// 初始化
		// bottomBar and tabbar refer to the same view. bottomBar is the field that isfocus later
		// toggles.
		bottomBar = (LinearLayout) findViewById(R.id.tabbar);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		layout_4 = (LinearLayout) findViewById(R.id.layout_4);

		tabHost = getTabHost();

		// For shopkeeper users ("1") the bar is GONE, so it takes no space. Any other value,
		// including empty, shows it.
		if ("1".equals(storeHand)) {
			bottomBar.setVisibility(View.GONE);

		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}

		// init also runs on every resume: the tabs are added only once
		if (tabHost.getTabWidget().getTabCount() == 0) {
		TabHost.TabSpec ts1 = tabHost.newTabSpec(TAB_ONE).setIndicator(
				TAB_ONE);
		ts1.setContent(new Intent(this, Activity_Wandian.class));
		tabHost.addTab(ts1);
		TabHost.TabSpec ts2 = tabHost.newTabSpec(TAB_TWO).setIndicator(
				TAB_TWO);
		ts2.setContent(new Intent(this, MainActivityDoodsManger.class));
		tabHost.addTab(ts2);
		TabHost.TabSpec ts3 = tabHost.newTabSpec(TAB_THREE).setIndicator(
				TAB_THREE);
		ts3.setContent(new Intent(this, SearchListDoubleActivity.class));
		tabHost.addTab(ts3);
		TabHost.TabSpec ts4 = tabHost.newTabSpec(TAB_FOUR).setIndicator(
				TAB_FOUR);
		ts4.setContent(new Intent(this, PersonActivity.class));
		tabHost.addTab(ts4);
		}
		clickevent();
	}
	

	/**
	 * 改变图标和选中状态
	 */
	@Override
	public void onClick(View v) {
		// Each pass highlights only the inner button of the clicked child and clears the rest. The
		// clicked index is also committed as "current" for onResume.
		LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar);
		if (tabbar != null) {
			int total = tabbar.getChildCount();
			for (int i = 0; i < total; i++) {
				RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
				LinearLayout btn = (LinearLayout) llt.getChildAt(1);
				// This tag is only set by clickevent, which therefore must have run before any
				// click.
				int tag = (Integer) btn.getTag();
				if (llt == v) {
					SharedPreferences sp = getSharedPreferences("softinfo",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("current", tag + "");
					editor.commit();
					btn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_bottom_tap));
				} else {
					btn.setBackgroundColor(getResources().getColor(
							R.color.no_color));
				}
			}
		}
		// v is the clicked RelativeLayout, tagged with its index. Clicking the third child gives 2
		// and selects TAB_THREE. Indexes above 3 change nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0:
			tabHost.setCurrentTabByTag(TAB_ONE);
			break;
		case 1:
			tabHost.setCurrentTabByTag(TAB_TWO);
			break;
		case 2:
			tabHost.setCurrentTabByTag(TAB_THREE);
			break;
		case 3:
			tabHost.setCurrentTabByTag(TAB_FOUR);
			break;
		default:
			break;
		}
	}

	// @formatter:off
	/*****************************************************************************************************************************************
	 * UserListener
	 ****************************************************************************************************************************************/
	// @formatter:on
	@Override
	public void userLogin(boolean isLogin) {
		// A logout (false) leaves tabs and highlights unchanged.
		if (isLogin) { // 登陆成功
			LinearLayout tabbar = (LinearLayout) findViewById(R.id.tabbar);
			if (tabbar != null) {
				int total = tabbar.getChildCount();
				for (int i = 0; i < total; i++) {
					RelativeLayout llt = (RelativeLayout) tabbar.getChildAt(i);
					LinearLayout btn = (LinearLayout) llt.getChildAt(1);
					int tag = (Integer) btn.getTag();
					// Only the button with id radio_button0 is highlighted, matching the switch to
					// the first tab below.
					if (btn == findViewById(R.id.radio_button0)) {
						btn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_bottom_tap));
					} else {
						btn.setBackgroundColor(getResources().getColor(
								R.color.no_color));
					}
				}
			}
			tabHost.setCurrentTabByTag(TAB_ONE);
		}

	}

	@Override
	public void userRegister(boolean isRegister) {
	}

	@Override
	public void userEdite(boolean isEdite) {
	}

	@Override
	public void isfocus(boolean isfocus) {
		if (isfocus) {
			// INVISIBLE hides the bar but keeps its space, unlike the GONE used in init for
			// shopkeeper users.
			bottomBar.setVisibility(View.INVISIBLE);

		} else {
			bottomBar.setVisibility(View.VISIBLE);

		}

	}

}
